/*
 * Implements a vertical seek bar drawn as a tapering track with a filled progress part, a thumb
 * and an optional circle that previews the brush size. onSizeChanged derives all geometry (thumb
 * column, brush column, track path, track length and thumb position), and onDraw and the touch
 * handlers rely on it having run. A drag on the thumb moves thumbY and recomputes progress and
 * brush scale. When the gesture ends, the whole view slides sideways through its translation with
 * a 200 ms animation, and the brush circle moves between the brush and thumb columns. Progress,
 * sizes, colours and flags survive recreation through a Bundle.
 */
package com.android.appsupport.mediatimeline;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import unnamed.StyleableIds;

/**
 * A vertical seek bar that can preview the current brush size as a circle.
 */
public class CircleBrushSeekBar extends View {
    /**
     * Reused by each onDraw to clip the progress fill, so drawing allocates no rectangle.
     */
    private final RectF clipBounds = new RectF();
    private final Path trackPath = new Path();
    private Paint backgroundPaint;
    private Paint brushPaint;
    /**
     * Thumb and brush gravity pick the horizontal columns; the constructor rejects equal values.
     */
    private Gravity thumbGravity;
    private Gravity brushGravity;

    private int backgroundColor;
    private int progressColor;
    private int brushColor;
    private int strokeColor;
    /**
     * Cached from onSizeChanged and used by the geometry helpers instead of getWidth and
     * getHeight.
     */
    private float viewWidth;
    private float viewHeight;
    private float maxProgress;
    private float progress;
    private float thumbSize;
    private float maxBrushSize;
    private float minBrushSize;
    /**
     * Ratio of the drawn brush radius to thumbSize, so thumbSize * brushScale is the previewed
     * size; the slide animations change it.
     */
    private float brushScale;
    private float strokeWidth;
    /**
     * X of the track and thumb centre; set in onSizeChanged from thumbGravity.
     */
    private float centerX;
    /**
     * Usable vertical travel: view height minus a maxBrushSize inset at the top and at the bottom.
     */
    private float trackLength;
    /**
     * Y of the thumb centre, from maxBrushSize at full progress to height - maxBrushSize at zero
     * progress.
     */
    private float thumbY;
    /**
     * X of the brush preview circle; the slide animations move it between the values from
     * computeLocation.
     */
    private float brushX;
    /**
     * Y of the previous touch event, so a move adds only the delta to thumbY.
     */
    private float lastTouchY;
    /**
     * When false, the brush circle is never drawn, the slide animations skip brush updates and the
     * thumb is always drawn.
     */
    private boolean brushVisible;
    /**
     * Cleared while the thumb is dragged so that only the brush preview shows; set again by
     * thumbHideAction.
     */
    private boolean thumbVisible;
    /**
     * True from a down event on the thumb until thumbHideAction runs; moves change progress only
     * while it is set.
     */
    private boolean touchingThumb;
    /**
     * When true, a down event on the track but off the thumb is not consumed.
     */
    private boolean disableTouchOutside;

    /**
     * Runs when the slide-away ends, or directly when it is not animated: it ends the touch state
     * so the brush circle stops drawing and the thumb shows again.
     */
    private final Runnable thumbHideAction = new Runnable() {
        @Override
        public void run() {
            touchingThumb = false;
            thumbVisible = true;
            invalidate();
        }
    };
    /**
     * Posted with a one-second delay after inflation and after a tap off the thumb, so the view
     * slides aside after a pause; touch handlers remove it before reposting.
     */
    private final Runnable autoReturnAction = new Runnable() {
        @Override
        public void run() {
            translateBrush(true);
        }
    };

    private OnSeekBarChangeListener listener;

    public CircleBrushSeekBar(Context context) {
        this(context, null);
    }

    public CircleBrushSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBrushSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CircleBrushSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Sets defaults in pixels, overrides them from layout attributes, validates them and only then
     * builds the two paints.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        thumbGravity = Gravity.CENTER;
        brushGravity = Gravity.END;
        maxProgress = 100;
        progress = 0;
        thumbSize = dpToPx(18, dm);
        maxBrushSize = dpToPx(25, dm);
        minBrushSize = dpToPx(4, dm);
        brushVisible = false;
        backgroundColor = 0x90ffffff;
        progressColor = 0xffffffff;
        brushColor = 0xffffffff;
        strokeColor = 0x25000000;
        strokeWidth = dpToPx(1, dm);
        thumbVisible = true;
        touchingThumb = false;
        disableTouchOutside = false;

        // Views created in code pass null attributes and keep the defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleBrushSeekBar);

            try {
                maxProgress = a.getFloat(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_max, maxProgress);
                progress = a.getFloat(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_progress, progress);
                thumbSize = a.getDimension(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_thumb_size, thumbSize);
                // The attribute integer is used as an ordinal of Gravity, so 0, 1 and 2 mean
                // START, CENTER and END; any other value throws ArrayIndexOutOfBoundsException.
                thumbGravity = Gravity.values()[a.getInt(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_thumb_gravity, thumbGravity.ordinal())];
                disableTouchOutside = a.getBoolean(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_disable_touch_outside, disableTouchOutside);
                strokeWidth = a.getDimension(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_stroke_width, strokeWidth);
                strokeColor = a.getColor(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_stroke_color, strokeColor);
                backgroundColor = a.getColor(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_background_color, backgroundColor);
                progressColor = a.getColor(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_progress_color, progressColor);
                brushGravity = Gravity.values()[a.getInt(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_brush_gravity, brushGravity.ordinal())];
                brushColor = a.getColor(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_brush_color, brushColor);
                maxBrushSize = a.getDimension(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_brush_max_size, maxBrushSize);
                minBrushSize = a.getDimension(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_brush_min_size, minBrushSize);
                brushVisible = a.getBoolean(StyleableIds.CircleBrushSeekBar_mtl_brush_seek_show_brush, brushVisible);
            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                try {
                    a.recycle();
                } catch (Throwable ignore) {
                }
            }
        }

        // These checks throw during construction, so a bad layout fails at inflation rather than
        // at draw time.
        if (thumbGravity == brushGravity) {
            throw new IllegalStateException("Gravity of the Thumb and Brush must be different");
        }
        if (progress > maxProgress) {
            throw new IllegalStateException("progress must be smaller than maxProgress. progress: " + progress + ", maxProgress: " + maxProgress);
        }
        if (maxBrushSize < thumbSize) {
            throw new IllegalStateException("brushSize must be bigger than thumbSize. brushSize: " + maxBrushSize + ", thumbSize: " + thumbSize);
        }

        // Both paints get the same stroke width, so the track outline and the circle outlines
        // match.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setDither(true);

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setColor(brushColor);
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeWidth(strokeWidth);
        brushPaint.setDither(true);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBrushColor() {
        return brushColor;
    }

    /**
     * Converts progress to a percentage and maps it linearly onto the brush range; with progress
     * 25 of 100, min 10 and max 50, it gives 10 + 25 * 40 / 100 = 20.
     */
    public float getCurrentBrushSize() {
        return interpolate(progress / maxProgress * 100, minBrushSize, maxBrushSize);
    }

    public float getMaxBrushSize() {
        return maxBrushSize;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getMinBrushSize() {
        return minBrushSize;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Default height of 240 dp, used when the parent does not force an exact height.
     */
    protected int getSuggestedHeight() {
        return (int) dpToPx(240, getResources().getDisplayMetrics());
    }

    /**
     * With the brush shown, five times the maximum brush size leaves room for the preview beside
     * the track; otherwise three thumb sizes. For example, an 18 dp thumb gives 54 dp.
     * Non-positive sizes fall back to 40 dp or 135 dp.
     */
    protected int getSuggestedWidth() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        float plainWidth = thumbSize <= 0 ? dpToPx(40, dm) : thumbSize * 3f;
        float brushWidth = maxBrushSize <= 0 ? dpToPx(135, dm) : maxBrushSize * 5f;
        return brushVisible ? (int) brushWidth : (int) plainWidth;
    }

    /**
     * The preview is drawn only while the thumb is held and the brush is enabled. Its radius,
     * thumbSize * brushScale, equals the current brush size once the scale has settled.
     */
    protected void drawBrushCircle(Canvas canvas) {
        if (!brushVisible || !touchingThumb) {
            return;
        }

        // The paint is shared with drawThumb, so the colour and style are restored after the
        // outline pass.
        int prevColor = brushPaint.getColor();
        canvas.drawCircle(brushX, thumbY, thumbSize * brushScale, brushPaint);

        brushPaint.setColor(strokeColor);
        brushPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(brushX, thumbY, thumbSize * brushScale, brushPaint);

        brushPaint.setColor(prevColor);
        brushPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws a filled disc of 0.9 thumbSize in the brush colour, then its outline in the stroke
     * colour, then a black dot whose size grows with progress.
     */
    protected void drawThumb(Canvas canvas) {
        int prevColor = brushPaint.getColor();

        canvas.drawCircle(centerX, thumbY, thumbSize * 0.9f, brushPaint);

        brushPaint.setColor(strokeColor);
        brushPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, thumbY, thumbSize * 0.9f, brushPaint);

        // The dot runs from 2 px at zero progress to half the thumb size at full progress; with an
        // 18 px thumb at 50%, it is 50 * (9 - 2) / 100 + 2 = 5.5.
        float circleSize = interpolate(progress / maxProgress * 100, 2, thumbSize * 0.5f);

        brushPaint.setColor(Color.BLACK);
        canvas.drawCircle(centerX, thumbY, circleSize, brushPaint);

        brushPaint.setColor(prevColor);
        brushPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Drawing order sets the layering: brush preview, track fill, track outline, thumb, then the
     * progress fill clipped to below the thumb, then the thumb again on top of the fill.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The path is empty until the first onSizeChanged, so nothing is drawn before layout.
        if (trackPath == null || trackPath.isEmpty()) {
            return;
        }

        // Drawn first so that the track paints over the preview where they overlap.
        drawBrushCircle(canvas);

        int prevColor = backgroundPaint.getColor();
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trackPath, backgroundPaint);

        backgroundPaint.setColor(strokeColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(trackPath, backgroundPaint);

        // The thumb hides only while it is being dragged with the brush preview enabled.
        if (thumbVisible || !brushVisible) {
            drawThumb(canvas);
        }

        // Clips to a column 2 * maxBrushSize wide, running from the thumb centre to the bottom, so
        // repainting the track path with progressColor fills only the part below the thumb.
        clipBounds.left = centerX - maxBrushSize;
        clipBounds.top = thumbY;
        clipBounds.right = centerX + maxBrushSize;
        clipBounds.bottom = getHeight();

        canvas.clipRect(clipBounds);

        backgroundPaint.setColor(progressColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trackPath, backgroundPaint);
        backgroundPaint.setColor(prevColor);

        // Drawn a second time so the progress fill does not cover the lower half of the thumb.
        if (thumbVisible || !brushVisible) {
            drawThumb(canvas);
        }
    }

    /**
     * Views inflated from XML schedule their first slide-aside one second after inflation;
     * removing the callback first avoids a duplicate post.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeCallbacks(autoReturnAction);
        postDelayed(autoReturnAction, 1000);
    }

    /**
     * Replaces the size from super with the spec-resolved suggested size; see resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(
                resolveSize(widthMode, widthSize, getSuggestedWidth()),
                resolveSize(heightMode, heightSize, getSuggestedHeight()));
    }

    /**
     * Only a Bundle written by onSaveInstanceState is read here; any other state goes straight to
     * super. The gravities are not stored, so the values from construction stay.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final Bundle bundle = (Bundle) state;

        maxProgress = bundle.getFloat("mMaxProgress", 100);
        progress = bundle.getFloat("mProgress");
        thumbSize = bundle.getFloat("mThumbSize");
        minBrushSize = bundle.getFloat("mMinBrushSize");
        maxBrushSize = bundle.getFloat("mMaxBrushSize");
        backgroundColor = bundle.getInt("mBackgroundColor", 0x90ffffff);
        progressColor = bundle.getInt("mProgressColor", 0xffffffff);
        brushColor = bundle.getInt("mBrushColor", 0xffffffff);
        strokeColor = bundle.getInt("mStrokeColor", 0x40000000);
        strokeWidth = bundle.getFloat("mStrokeWidth");
        brushVisible = bundle.getBoolean("mRequestShowBrush");
        thumbVisible = bundle.getBoolean("mIsShowThumb", true);
        touchingThumb = bundle.getBoolean("mIsTouchThumb");
        disableTouchOutside = bundle.getBoolean("mIsDisableTouchOutside");

        // The paints may not exist yet, so they are created if needed and then rebuilt from the
        // restored colours and stroke width.
        if (backgroundPaint == null) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setDither(true);

        if (brushPaint == null) {
            brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        brushPaint.setColor(brushColor);
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeWidth(strokeWidth);
        brushPaint.setDither(true);

        // The nested parcelable holds View's own state, saved under instance_state.
        super.onRestoreInstanceState(bundle.getParcelable("instance_state"));
    }

    /**
     * Wraps View's state plus the seek bar fields in one Bundle, using the keys that
     * onRestoreInstanceState reads.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable("instance_state", super.onSaveInstanceState());
        bundle.putFloat("mMaxProgress", maxProgress);
        bundle.putFloat("mProgress", progress);
        bundle.putFloat("mThumbSize", thumbSize);
        bundle.putFloat("mMinBrushSize", minBrushSize);
        bundle.putFloat("mMaxBrushSize", maxBrushSize);
        bundle.putInt("mBackgroundColor", backgroundColor);
        bundle.putInt("mProgressColor", progressColor);
        bundle.putInt("mBrushColor", brushColor);
        bundle.putInt("mStrokeColor", strokeColor);
        bundle.putFloat("mStrokeWidth", strokeWidth);
        bundle.putBoolean("mRequestShowBrush", brushVisible);
        bundle.putBoolean("mIsTouchThumb", touchingThumb);
        bundle.putBoolean("mIsShowThumb", thumbVisible);
        bundle.putBoolean("mIsDisableTouchOutside", disableTouchOutside);

        return bundle;
    }

    /**
     * Recomputes all layout-dependent geometry, so progress, gravity or size changes made before
     * layout appear on the first draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        final float thumbHalfWidth = thumbSize / 2f;
        final float bottomHalfWidth = thumbHalfWidth / 4f;

        // A START thumb sits one thumbSize from the left edge, and an END thumb sits maxBrushSize
        // from the right edge.
        if (thumbGravity == Gravity.START) {
            centerX = thumbSize;
        } else if (thumbGravity == Gravity.END) {
            centerX = viewWidth - maxBrushSize;
        } else {
            centerX = viewWidth / 2f;
        }

        // Divides by thumbSize so that thumbSize * brushScale equals the interpolated brush size;
        // a zero thumbSize would make this infinite.
        brushScale = interpolate(progress / maxProgress * 100, minBrushSize, maxBrushSize) / thumbSize;

        // The brush column mirrors the thumb column's insets so that the largest brush circle fits
        // inside the view.
        if (brushGravity == Gravity.START) {
            brushX = maxBrushSize;
        } else if (brushGravity == Gravity.CENTER) {
            brushX = viewWidth / 2f;
        } else {
            brushX = viewWidth - maxBrushSize;
        }

        // The track is a trapezoid thumbSize wide at the top and a quarter of that at the bottom;
        // a 48 px thumb gives 48 px at y = maxBrushSize and 12 px at y = height - maxBrushSize.
        trackPath.reset();
        trackPath.moveTo(centerX - thumbHalfWidth, maxBrushSize);
        trackPath.lineTo(centerX + thumbHalfWidth, maxBrushSize);
        trackPath.lineTo(centerX + bottomHalfWidth, viewHeight - maxBrushSize);
        trackPath.lineTo(centerX - bottomHalfWidth, viewHeight - maxBrushSize);
        trackPath.close();

        // With height 600 and maxBrushSize 50, trackLength is 500; progress 25 of 100 puts thumbY
        // at 500 - 125 + 50 = 425.
        trackLength = viewHeight - maxBrushSize * 2f;
        thumbY = trackLength - progress / maxProgress * trackLength + maxBrushSize;
    }

    /**
     * A down event on the thumb starts a drag. A down event elsewhere on the track only brings the
     * view back and reschedules its slide-aside. Any other down event returns false, so the rest
     * of that gesture is not delivered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();

                // The thumb hit box is a square of side 2 * maxBrushSize around the thumb centre,
                // larger than the drawn thumb.
                if (isTouchOnThumb(event.getX(), lastTouchY)) {
                    touchingThumb = true;
                    thumbVisible = false;

                    removeCallbacks(autoReturnAction);
                    resetBrushOffset(true);
                    // Stops a scrolling parent from taking the vertical drag once the thumb is
                    // grabbed.
                    disallowParentIntercept();

                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    return true;
                } else if (!disableTouchOutside && isInTrackArea(event.getX(), lastTouchY)) {
                    removeCallbacks(autoReturnAction);
                    resetBrushOffset(true);
                    postDelayed(autoReturnAction, 1000);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchingThumb) {
                    // Adds the vertical delta since the last event, so the thumb keeps its offset
                    // from the finger rather than jumping to it.
                    thumbY += (y = event.getY()) - lastTouchY;
                    lastTouchY = y;

                    // Clamps thumbY to the track ends so progress stays within 0 to maxProgress.
                    if (thumbY <= maxBrushSize) {
                        thumbY = maxBrushSize;
                    } else if (thumbY >= getHeight() - maxBrushSize) {
                        thumbY = getHeight() - maxBrushSize;
                    }

                    // Converts the thumb position to a percentage from the top, then inverts it;
                    // with thumbY 300, inset 50 and trackLength 500, this gives 50% and progress
                    // 50 of 100.
                    y = (thumbY - maxBrushSize) / trackLength * 100;

                    progress = maxProgress - y / 100 * maxProgress;
                    brushScale = getCurrentBrushSize() / thumbSize;

                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }
                }
                break;
            // After a thumb drag the view slides away at once; after a track tap the slide is
            // deferred by one second. onStopTrackingTouch fires in both cases, even when no start
            // event was sent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(autoReturnAction);
                if (touchingThumb) {
                    translateBrush(true);
                } else {
                    postDelayed(autoReturnAction, 1000);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }

        // Every consumed event redraws and returns true, including moves that did not start on the
        // thumb.
        invalidate();
        return true;
    }

    /**
     * Overrides View's method so that the colour paints the track instead of the view background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(backgroundColor = color);
        invalidate();
    }

    public void setBrushColor(int color) {
        brushPaint.setColor(brushColor = color);
        brushPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Repositions the thumb for the new maximum without changing progress and reports the change
     * with fromUser false; before layout, trackLength is 0 and the thumb lands at the top inset.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        thumbY = trackLength - progress / maxProgress * trackLength + maxBrushSize;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb using the same formula as onSizeChanged and notifies the listener with
     * fromUser false; the value is not clamped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        thumbY = trackLength - progress / maxProgress * trackLength + maxBrushSize;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    /**
     * onDraw reads progressColor on every draw, so no paint update is needed here.
     */
    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setShowThumb(boolean show) {
        thumbVisible = show;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /**
     * Updates both paints so the track outline and the circle outlines stay the same width.
     */
    public void setStrokeWidth(float strokeWidth) {
        backgroundPaint.setStrokeWidth(this.strokeWidth = strokeWidth);
        brushPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Maps a percentage from 0 to 100 onto the range start to end; for example, 50 between 4 and
     * 25 gives 50 * 21 / 100 + 4 = 14.5.
     */
    private float interpolate(float position, float start, float end) {
        return position * (end - start) / 100f + start;
    }

    /**
     * Picks the slide distance from the gravities: a START thumb moves left by thumbSize, an END
     * thumb moves right by maxBrushSize, and a CENTER thumb moves half the width, leftwards unless
     * the brush is at START.
     */
    private void translateBrush(boolean animate) {
        float distance = -getWidth() / 2f;

        if (thumbGravity == Gravity.START) {
            distance = -thumbSize;
        } else if (thumbGravity == Gravity.END) {
            distance = maxBrushSize;
        } else if (brushGravity == Gravity.START) {
            distance *= -1;
        }

        // The translation animates even when the brush is hidden, while the brush size and
        // position animate only when it is shown.
        if (animate) {
            ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!brushVisible) {
                        return;
                    }
                    float position = animation.getAnimatedFraction();
                    updateBrushSize(position, true);

                    float[] location = new float[2];
                    computeLocation(location, true);
                    // Moves the brush circle from the brush column to the thumb column as the
                    // animation fraction goes from 0 to 1.
                    brushX = interpolate(position * 100, location[0], location[1]);

                    invalidate();
                }
            };
            // thumbHideAction runs after the 200 ms slide, which clears the touch state and shows
            // the thumb again.
            animate().translationX(distance).setDuration(200).setUpdateListener(listener).withEndAction(thumbHideAction).start();
        } else {
            setTranslationX(distance);
            thumbHideAction.run();
        }
    }

    /**
     * Writes a start x and an end x for the slide animations: for the brush pass, from the brush
     * column to the thumb column; otherwise, the reverse. The array must hold at least two
     * elements.
     */
    private void computeLocation(final float[] outLocation, boolean isBrush) {
        if (outLocation == null || outLocation.length < 2) {
            throw new IllegalArgumentException("outLocation must be an array of two integers");
        }

        float thumbLeft, thumbRight, brushLeft, brushRight;
        outLocation[0] = outLocation[1] = 0;

        if (isBrush) {
            if (thumbGravity == Gravity.START) {
                thumbLeft = thumbSize / 2;
                brushLeft = (brushGravity == Gravity.CENTER) ? viewWidth / 2f : viewWidth - maxBrushSize;

                outLocation[0] = brushLeft;
                outLocation[1] = thumbLeft;
            } else if (thumbGravity == Gravity.END) {
                thumbRight = viewWidth - maxBrushSize;
                brushRight = (brushGravity == Gravity.CENTER) ? viewWidth / 2f : maxBrushSize;

                outLocation[0] = brushRight;
                outLocation[1] = thumbRight;
            } else {
                outLocation[0] = (brushGravity == Gravity.START) ? maxBrushSize : viewWidth - maxBrushSize;
                outLocation[1] = viewWidth / 2f;
            }
        } else {
            if (thumbGravity == Gravity.START) {
                outLocation[0] = thumbSize / 2;
                outLocation[1] = (brushGravity == Gravity.CENTER) ? viewWidth / 2f : viewWidth - maxBrushSize;
            } else if (thumbGravity == Gravity.END) {
                thumbRight = outLocation[1] = viewWidth - maxBrushSize;
                brushRight = (brushGravity == Gravity.CENTER) ? viewWidth / 2f : maxBrushSize;

                outLocation[0] = thumbRight;
                outLocation[1] = brushRight;
            } else {
                outLocation[0] = viewWidth / 2f;
                outLocation[1] = (brushGravity == Gravity.START) ? maxBrushSize : viewWidth - maxBrushSize;
            }
        }
    }

    /**
     * Falls back to the raw dp value when the conversion yields 0, for example with zero density.
     */
    private float dpToPx(float dp, DisplayMetrics dm) {
        float newValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return newValue == 0.0f ? dp : newValue;
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the desired size (desired 240 with a limit of 300
     * gives 240), and UNSPECIFIED takes the desired size.
     */
    private static int resolveSize(int specMode, int specSize, int desireSize) {
        int result;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desireSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = desireSize;
                break;
        }
        return result;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Returns the brush scale along a ratio path by animation fraction. With thumb 18 and brush
     * 10, enlarging goes from 10/18 to 1 and shrinking goes from 1 to 10/18. With brush 36,
     * enlarging goes from 2 to 0.5 and shrinking goes from 0.5 to 2.
     */
    private void updateBrushSize(float position, boolean isEnlarge) {
        float oldSize = getCurrentBrushSize();
        float start, end;

        if (isEnlarge) {
            if (thumbSize / oldSize > 1) {
                start = oldSize / thumbSize;
                end = 1;
            } else {
                start = oldSize / thumbSize;
                end = thumbSize / oldSize;
            }
        } else {
            if (thumbSize / oldSize > 1) {
                start = 1;
                end = oldSize / thumbSize;
            } else {
                start = thumbSize / oldSize;
                end = oldSize / thumbSize;
            }
        }

        brushScale = interpolate(position * 100, start, end);
    }

    /**
     * Half-open bounds on the right and bottom, matching Rect.contains.
     */
    private boolean isTouchOnThumb(float x, float y) {
        float left = centerX - maxBrushSize;
        float top = thumbY - maxBrushSize;
        float right = centerX + maxBrushSize;
        float bottom = thumbY + maxBrushSize;

        return left < right
                && top < bottom // check for empty first
                && x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Returns the view to zero translation over 200 ms while the brush circle moves from the thumb
     * column to the brush column.
     */
    private void resetBrushOffset(boolean animate) {
        if (animate) {
            ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!brushVisible) {
                        return;
                    }
                    float position = animation.getAnimatedFraction();
                    updateBrushSize(position, false);

                    float[] location = new float[2];
                    computeLocation(location, false);
                    brushX = interpolate(position * 100, location[0], location[1]);

                    invalidate();
                }
            };
            animate().translationX(0).setDuration(200).setUpdateListener(listener).start();
        } else {
            setTranslationX(0);
        }
    }

    /**
     * Covers the full track height between the insets, in the same 2 * maxBrushSize wide column as
     * the thumb hit box.
     */
    private boolean isInTrackArea(float x, float y) {
        float left = centerX - maxBrushSize;
        float top = maxBrushSize;
        float right = centerX + maxBrushSize;
        float bottom = viewHeight - maxBrushSize;

        return left < right
                && top < bottom // check for empty first
                && x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * The declaration order fixes the ordinals that layout attributes use, so reordering changes
     * how existing layouts are read.
     */
    public enum Gravity {
        START, CENTER, END
    }

    public interface OnSeekBarChangeListener {

        /**
         * Notification that the progress level has changed.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level, in the range 0..max
         *                 where max was set by setMaxProgress(float).
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(CircleBrushSeekBar seekBar, float progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture on the thumb.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(CircleBrushSeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStopTrackingTouch(CircleBrushSeekBar seekBar);
    }
}
