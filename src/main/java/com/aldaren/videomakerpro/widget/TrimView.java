/*
 * A horizontal range selector with two draggable handle bitmaps whose pixel positions map onto
 * values from 0 to duration. onSizeChanged loads the handle bitmap once, puts the handles at both
 * ends and computes the track width. Handle positions exist only after it runs, so before that the
 * position setters do nothing. onTouchEvent picks a handle on touch-down, clamps it while moving,
 * reports start, move and end to the TrimListener, and stores the final range on release. onDraw
 * paints a background track and a highlighted span between the two handle centres, as a rounded
 * rectangle or as a line depending on useRoundRect.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldaren.videomakerpro.R;

public class TrimView extends View {

    /**
     * Top-left corners of the two handle bitmaps in view coordinates; only x changes while
     * dragging.
     */
    private PointF startHandle, endHandle;
    /**
     * trackWidth is the pixel span that maps to 0..duration; the min/max values bound each
     * handle's x so the handles stay inside the view and do not cross.
     */
    private float trackWidth, minStartX, maxStartX, minEndX, maxEndX;
    private float duration;
    private float lastTouchX;
    /**
     * The range committed by the last finished drag or by setDuration, in duration units.
     */
    private float durationStart, durationEnd;
    private float cornerRadius;
    /**
     * Which handle the current gesture moves; both are true when a touch-down lands where the
     * handles overlap.
     */
    private boolean draggingStart, draggingEnd;
    private RectF trackRect;
    private Paint paint;
    private int primaryColor, secondaryColor;
    private float handleWidth, handleHeight;
    private TrimListener trimListener;
    private Bitmap handleBitmap;

    public TrimView(Context context) {
        this(context, null);
    }

    public TrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrimView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Chooses the rounded-rectangle style over the line style; init reads it during construction,
     * so an override must not depend on subclass fields.
     */
    public boolean useRoundRect() {
        return true;
    }

    /**
     * Resource used for both handles, rasterised by loadHandleBitmap on the first size change.
     */
    public int getHandleDrawableRes() {
        return R.drawable.ic_rect_drag_mp3_24dp;
    }

    private void init(Context context) {
        trackRect = new RectF();
        // 4 dp, converted to pixels below, e.g. 8 px at density 2; the line style reuses it as the
        // stroke width.
        cornerRadius = 4;
        duration = 100;
        durationStart = 0;
        durationEnd = 100;
        cornerRadius = cornerRadius * context.getResources().getDisplayMetrics().density;
        secondaryColor = ContextCompat.getColor(context, R.color.colorSecond);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        if (!useRoundRect()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cornerRadius);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public float getDuration() {
        return duration;
    }

    public float getDurationEnd() {
        return durationEnd;
    }

    public float getDurationStart() {
        return durationStart;
    }

    public void clearRect() {
        trackRect = null;
        invalidate();
    }

    public void notifyMove(int x, float value, boolean isStart) {
        notifyTrimListener(false, x, value, isStart);
    }

    /**
     * Converts the handle's view-local x to the window x of its centre: with the view at window x
     * 50, handle x 100 and handle width 20 this gives 160. y is the view's top in the window, and
     * start picks onTrimStart over onTrimMove.
     */
    public void notifyTrimListener(boolean start, int x, float value, boolean isStart) {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (trimListener != null) {
            x = location[0] + x + ((int) handleWidth) / 2;
            if (start) {
                trimListener.onTrimStart(this, x, location[1], value, isStart);
            } else {
                trimListener.onTrimMove(this, x, location[1], value, isStart);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (useRoundRect()) {
            drawRectTrack(canvas, getWidth(), getHeight());
        } else {
            drawLineTrack(canvas, getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // The bitmap is loaded only once; if loading fails, the handle sizes stay 0 and the
            // handles take up no width.
            if (handleBitmap == null) {
                handleBitmap = loadHandleBitmap(getContext(), getHandleDrawableRes());
                if (handleBitmap != null) {
                    handleWidth = handleBitmap.getWidth();
                    handleHeight = handleBitmap.getHeight();
                }
            }
        } catch (Throwable ignored) {
        }
        // Centres the handles vertically in the view.
        float trackingY = (h - handleHeight) / 2f;
        startHandle = new PointF(0, trackingY);
        endHandle = new PointF(w - handleWidth, trackingY);
        // The start value comes from x directly, the end value from x minus one handle width. E.g.
        // with w 300 and handle width 20, trackWidth is 260, start x 0 maps to 0, and end x 280
        // maps to (280 - 20) / 260, the full duration.
        minStartX = startHandle.x;
        maxEndX = endHandle.x;
        // track width is the view width minus both handles
        trackWidth = w - handleWidth * 2;

        float top = trackingY;
        float bottom = h - top;
        // The background rectangle spans the width at the handles' height; after clearRect nulls
        // it, it is neither resized nor drawn.
        if (useRoundRect() && (trackRect != null)) {
            trackRect.set(1, top, w, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Both handles are tested, so overlapping handles mark both as dragging and the
                // first move direction settles which one moves.
                if (isTouchingHandle(event.getX(), event.getY(), startHandle)) {
                    draggingStart = true;
                    // Bounds are fixed at touch-down from the other handle's position, keeping one
                    // handle width between them so the handles cannot cross during this gesture.
                    maxStartX = endHandle.x - handleWidth;
                    notifyTrimListener(true, (int) startHandle.x,
                            interpolate(startHandle.x / trackWidth * 100.0f, 0f, duration), true);
                }
                if (isTouchingHandle(event.getX(), event.getY(), endHandle)) {
                    draggingEnd = true;
                    minEndX = startHandle.x + handleWidth;
                    notifyTrimListener(true, (int) endHandle.x,
                            interpolate((endHandle.x - handleWidth) / trackWidth * 100.0f, 0f, duration), false);
                }
                disallowParentIntercept();
                if (!(draggingStart || draggingEnd)) {
                    // Returning false on a miss means this view gets no further events of this
                    // gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The committed range is updated only when a listener is set and a handle was
                // dragged; the flag passed tells whether the start handle moved.
                if (trimListener != null) {
                    float start = interpolate(startHandle.x / trackWidth * 100.0f, 0f, duration);
                    float end = interpolate((endHandle.x - handleWidth) / trackWidth * 100.0f, 0f, duration);
                    if ((draggingStart || draggingEnd)) {
                        durationStart = start;
                        durationEnd = end;
                        trimListener.onTrimEnd(start, end, draggingStart);
                    }
                }
                draggingStart = false;
                draggingEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the change since the previous move event; lastTouchX is updated after
                // clamping, so motion beyond a bound is discarded rather than stored up.
                final float dx = event.getX() - lastTouchX;
                // when both handles overlap, the drag direction decides which one moves
                if (draggingStart && draggingEnd) {
                    // With a dx of 0 both flags stay set until a move with horizontal change
                    // arrives.
                    if (dx > 0) {
                        draggingStart = false;
                        draggingEnd = true;
                    } else if (dx < 0) {
                        draggingStart = true;
                        draggingEnd = false;
                    }
                }
                if (draggingStart) {
                    startHandle.x += dx;
                    // E.g. with the end handle at 200 and handle width 20, maxStartX is 180, so
                    // the start handle stops there.
                    if (startHandle.x <= minStartX) {
                        startHandle.x = minStartX;
                    }
                    if (startHandle.x >= maxStartX) {
                        startHandle.x = maxStartX;
                    }
                    lastTouchX = event.getX();
                    notifyMove((int) startHandle.x, interpolate(startHandle.x / trackWidth * 100.0f, 0f, duration),
                            true);
                }
                if (draggingEnd) {
                    endHandle.x += dx;
                    if (endHandle.x <= minEndX) {
                        endHandle.x = minEndX;
                    } else if (endHandle.x >= maxEndX) {
                        endHandle.x = maxEndX;
                    }
                    lastTouchX = event.getX();
                    notifyMove((int) endHandle.x, interpolate((endHandle.x - handleWidth) / trackWidth * 100.0f, 0f, duration),
                            false);
                }
                invalidate();
                return true;
        }
        // Touch-down and release also reach here, redrawing and consuming the event.
        invalidate();
        return true;
    }

    /**
     * A new duration resets the range to the whole span and moves both handles to the ends;
     * passing the current value changes nothing.
     */
    public void setDuration(float value) {
        if (value != duration) {
            duration = value;
            durationStart = 0f;
            durationEnd = value;
            if (startHandle != null) {
                startHandle.x = 0;
                startHandle.y = (getHeight() - handleHeight) / 2f;
            }
            if (endHandle != null) {
                endHandle.x = getWidth() - handleWidth;
                endHandle.y = (getHeight() - handleHeight) / 2f;
            }
            if (startHandle != null || endHandle != null) {
                invalidate();
            }
        }
    }

    /**
     * Inverse of the end mapping in onTouchEvent: with handle width 20, trackWidth 260 and
     * duration 100, value 50 gives x 150. durationEnd itself is not changed.
     */
    public void setDurationEnd(float value) {
        if (endHandle != null) {
            endHandle.x = handleWidth + value / duration * trackWidth;
            invalidate();
        }
    }

    /**
     * Inverse of the start mapping: with trackWidth 260 and duration 100, value 50 gives x 130;
     * durationStart is not changed.
     */
    public void setDurationStart(float value) {
        if (startHandle != null) {
            startHandle.x = value / duration * trackWidth;
            invalidate();
        }
    }

    public void setOnTrimListener(TrimListener listener) {
        this.trimListener = listener;
    }

    /**
     * Places both handles as setDurationStart and setDurationEnd would, with one redraw.
     */
    public void setTime(float startTime, float endTime) {
        if (startHandle != null) {
            startHandle.x = startTime / duration * trackWidth;
        }
        if (endHandle != null) {
            endHandle.x = handleWidth + endTime / duration * trackWidth;
        }
        if (startHandle != null || endHandle != null) {
            invalidate();
        }
    }

    /**
     * Stops a scrolling parent from taking over the gesture once a handle is being dragged.
     */
    private void disallowParentIntercept() {
        if ((draggingStart || draggingEnd)) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Returns null on any failure, which onSizeChanged treats as zero-sized handles.
     */
    private Bitmap loadHandleBitmap(Context ctx, int drawableRes) {
        try {
            Drawable drawable = ContextCompat.getDrawable(ctx, drawableRes);
            if (drawable != null) {
                // A drawable without an intrinsic size cannot be rasterised at that size, so the
                // handle resource is decoded directly instead.
                if ((drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0)) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.ic_rect_drag_mp3_24dp);
                }
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        return bitmapDrawable.getBitmap();
                    }
                }
                // Other drawables, such as vectors, are drawn into a new ARGB_8888 bitmap at their
                // intrinsic size.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_rect_drag_mp3_24dp);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private void drawLineTrack(Canvas canvas, float width, float height) {
        // The highlighted span runs between the handle centres, so its ends sit under the bitmaps.
        float trackStartX = startHandle.x + handleWidth / 2f;
        float trackEndX = endHandle.x + handleWidth / 2f;
        paint.setColor(secondaryColor);
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        paint.setColor(primaryColor);
        canvas.drawLine(trackStartX, height / 2f, trackEndX, height / 2f, paint);
        if (handleBitmap != null) {
            // A recycled bitmap cannot be drawn, so the handles are skipped while the tracks still
            // show.
            if (handleBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(handleBitmap, startHandle.x, startHandle.y, null);
            canvas.drawBitmap(handleBitmap, endHandle.x, endHandle.y, null);
        }
    }

    private void drawRectTrack(Canvas canvas, float width, float height) {
        float startX = startHandle.x + handleWidth / 2f;
        // The highlight has the same vertical extent as the handles, matching trackRect.
        float y = (height - handleHeight) / 2f;
        float endX = endHandle.x + handleWidth / 2f;
        float bottom = height - y;
        // draw background track
        paint.setColor(secondaryColor);
        if (trackRect != null) {
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        }
        // draw primary track
        paint.setColor(primaryColor);
        canvas.drawRect(startX, y, endX, bottom, paint);
        if (handleBitmap != null) {
            if (handleBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(handleBitmap, startHandle.x, startHandle.y, null);
            canvas.drawBitmap(handleBitmap, endHandle.x, endHandle.y, null);
        }
    }

    /**
     * Maps a percentage (0..100) onto the range from..to. For example, 25 with 0..200 gives 50.
     */
    private float interpolate(float percent, float from, float to) {
        return (((to - from) * percent) / 100.0f) + from;
    }

    private boolean isTouchingHandle(float x, float y, PointF handle) {
        // Horizontally the touch must fall strictly inside the bitmap; vertically it may be up to
        // 20 px above or below it.
        return x < handleWidth + handle.x && x > handle.x && y < handleHeight + handle.y + 20.0f && y > handle.y - 20.0f;
    }

    /**
     * onTrimStart and onTrimMove receive the window coordinates of the handle centre and its
     * value; onTrimEnd receives the committed start and end values.
     */
    public interface TrimListener {
        void onTrimEnd(float startValue, float endValue, boolean start);

        void onTrimMove(View view, int x, int y, float value, boolean start);

        void onTrimStart(View view, int x, int y, float value, boolean start);
    }
}
