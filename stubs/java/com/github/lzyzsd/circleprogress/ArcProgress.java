package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circleprogress library's ArcProgress (not served): an open arc filled to the
 * progress (0..100), a text in its middle and a bottom text in its opening.
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String text = "";
    private String bottomText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        // No arc_* attributes are read, so colours, stroke width and the maximum of 100 are fixed
        // here; the library's ArcProgress takes them from XML.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float left = (getWidth() - size) / 2;
        oval.set(left + stroke, stroke, left + size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawArc(oval, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextSize(size / 5);
        canvas.drawText(text, oval.centerX(), oval.centerY() + size / 15, paint);
        paint.setTextSize(size / 10);
        canvas.drawText(bottomText, oval.centerX(), size - stroke, paint);
    }
}
