/*
 * FrameLayout that measures itself as a square, taking its height from the width the parent
 * allows.
 */
package androidx.appcompat.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareItemLayout extends FrameLayout {
  public SquareItemLayout(Context context) {
    this(context, null);
  }

  public SquareItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a minimum of 0, getDefaultSize takes the parent's size for AT_MOST and EXACTLY specs
    // and 0 for UNSPECIFIED.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    int childWidthSize = getMeasuredWidth();
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
    // Passing the exact width spec for both dimensions makes the height equal the width, so a 270
    // px wide grid cell becomes 270 by 270 and its children are measured inside that square.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
