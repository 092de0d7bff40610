/*
 * FrameLayout that paints a progress bar behind its children as a rectangle filled from the left
 * edge, sized by the ratio set through setProgress. onSizeChanged caches the view size for onDraw,
 * and the bar's color comes from the latest setProgress call.
 */
package androidx.appcompat.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SoundItemLayout extends FrameLayout {
  private float progress;
  private float width;
  private float height;

  private Paint paint = new Paint();
  private int progressColor;

  public SoundItemLayout(Context context) {
    this(context, null);
  }

  public SoundItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SoundItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A FrameLayout skips onDraw unless it has a background, and the bar is drawn there.
    setWillNotDraw(false);
  }

  public SoundItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setWillNotDraw(false);
  }

  public int getProgressColor() {
    return progressColor;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (progress > 0) {
      // View draws children after onDraw, so the bar sits under them; for example, progress 0.25
      // on a 400 px wide view fills 100 px.
      canvas.drawRect(0, 0, width * progress, height, paint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
  }

  public void setProgress(int progress, int maxProgress, int color) {
    if (progress > 0 && maxProgress > 0) {
      // Float division keeps the fraction: 30 of 120 gives 0.25.
      this.progress = (float) progress / (float) maxProgress;
    } else {
      // A zero or negative value in either argument hides the bar instead of dividing by zero.
      this.progress = 0;
    }
    // progressColor changes only together with the paint, when the given color differs from the
    // paint's current one.
    if (paint != null && color != paint.getColor()) {
      progressColor = color;
      paint.setColor(color);
    }
    // A redraw is requested on every call, even when nothing changed.
    invalidate();
  }
}
