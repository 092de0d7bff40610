/*
 * Renders a chosen frame of the shared TransitionSettings instance. setFrameIndex stores the index
 * and invalidates, and onDraw asks the renderer to draw that frame. Layout passes run onMeasure,
 * which hands the square size to the renderer, so the renderer's size follows this view's latest
 * measurement.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TransitionSettings;

/**
 * Square view that draws one frame from the shared renderer. Its measured width is
 * pushed into the renderer as the output size.
 */
public class PreviewVideoView extends View {

    private final TransitionSettings renderer = TransitionSettings.getInstance();

    /**
     * A negative value suppresses drawing. init sets it to 0, so a new view draws the first frame.
     */
    private int frameIndex = -1;

    public PreviewVideoView(Context context) {
        this(context, null);
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Clears the will-not-draw flag so that onDraw is invoked.
        setWillNotDraw(false);

        frameIndex = 0;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null && frameIndex > -1) {
            renderer.drawAtSize(canvas, frameIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec, so a width of 720 yields a 720x720 view
        // and the renderer is sized 720 by 720.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int desireSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(desireSize, desireSize);

        if (renderer != null) {
            renderer.setSize(desireSize, desireSize);
        }
    }
}
