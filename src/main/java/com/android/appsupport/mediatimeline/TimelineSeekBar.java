/*
 * Draws and drives a horizontal trim control for a media timeline: two rectangular handles bound a
 * selected range, a thin marker shows the play position, and a time label with a pointer bitmap
 * sits beneath them. Millisecond values are mapped to pixel x positions through trackWidth, which
 * layoutHandles derives from the view width, so the public setters defer that mapping with post()
 * until the view is laid out. Touch handling moves the points in pixels and clamps them to the
 * limits held in minStartX..maxEndX. notifyTimelineChanged then converts the points back to
 * milliseconds and reports a state code and a reason code to the listener. Subclasses can extend
 * attribute reading, drawing and range dragging through the empty protected hooks.
 */
package com.android.appsupport.mediatimeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import unnamed.DrawableIds;
import unnamed.StyleableIds;
import unnamed.TimelineBar;

public class TimelineSeekBar extends View implements TimelineBar {

    /**
     * When enabled from XML, startPadding and endPadding are set to the scaled handle width, which
     * bounds the dimmed areas drawn outside the range.
     */
    boolean autoPadding;
    /**
     * At most one of the four drag flags is set on ACTION_DOWN, and resetDragState clears them all
     * on up or cancel; rangeMoved is set on every move event.
     */
    boolean startDragging;
    boolean endDragging;
    boolean positionDragging;
    boolean rangeDragging;
    boolean rangeMoved;

    /**
     * Range length captured on each ACTION_DOWN; a range drag keeps the handles this many
     * milliseconds apart, and getRangeDurationMs reports it while range dragging.
     */
    long cachedRangeMs;
    long minRangeDurationMs;
    long totalDurationMs;

    /**
     * notifyTimelineChanged rewrites these from the pixel points, so after a drag they reflect the
     * truncation of x positions back to whole milliseconds.
     */
    long startMs;
    long endMs;
    long positionMs;

    /**
     * All three stay null until the first layoutHandles call. startPoint.x is the start handle's
     * left edge, in 0..trackWidth; endPoint.x and positionPoint.x carry an extra handle-width
     * offset, so end and position share one coordinate frame shifted right by one handle.
     */
    PointF startPoint;
    PointF endPoint;
    PointF positionPoint;

    int positionColor;
    int selectedColor;
    int shadowColor;
    int unselectedColor;
    int textColor;

    Bitmap startBitmap;
    Bitmap endBitmap;
    Bitmap positionBitmap;

    float startPadding;
    float endPadding;
    float handleWidth;//滑动条宽度
    float handleHeight;//滑动条高度
    float trackWidth;//轨道长度
    /**
     * Pixel clamp limits for dragging. minEndX and maxStartX keep a gap of at least
     * minRangeDurationMs between the handles, and they are refreshed by layout, by
     * moveStart/moveEnd/moveRange and on each ACTION_DOWN.
     */
    float minStartX;
    float maxStartX;
    float minEndX;
    float maxEndX;

    /**
     * Width and height of the time label box; x centres the label on the marker and y places the
     * text baseline below the handles.
     */
    PointF labelBoxSize;
    float strokeWidth;
    Paint linePaint;
    Paint overlayPaint;
    Paint textPaint;
    float scale = 1f;

    /**
     * X of the previous touch event; moves apply only the delta since then, so the point keeps its
     * offset from the finger.
     */
    private float lastTouchX;
    private OnTimelineChangedListener timelineListener;

    public TimelineSeekBar( Context context ) {
        this( context, null );
    }

    public TimelineSeekBar( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    /**
     * Both full constructors run initAttributes after super, so colours, sizes and bitmaps exist
     * before the first measure or draw.
     */
    public TimelineSeekBar( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        initAttributes( context, attrs );
    }

    public TimelineSeekBar( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
        initAttributes( context, attrs );
    }

    /**
     * Tweens endPoint.x over 250 ms and redraws on every frame, clamping each frame to
     * minEndX..maxEndX. The listener is notified only when the animation ends, with reason 1, and
     * that call also rewrites all three millisecond fields from the pixels. When moveRange
     * animates both handles, the listener therefore gets two such callbacks.
     */
    private void animateEndPoint( float from, float to ) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder( PropertyValuesHolder.ofFloat( "x", from, to ) );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate( ValueAnimator animation ) {
                // An error thrown while applying one frame is swallowed, so the remaining frames
                // still run.
                try {
                    Float x = (Float) animation.getAnimatedValue( "x" );
                    if (x != null) {
                        endPoint.x = x;
                        if (endPoint.x <= minEndX) {
                            endPoint.x = minEndX;
                        }
                        else if (endPoint.x >= maxEndX) {
                            endPoint.x = maxEndX;
                        }
                        invalidate();
                    }
                } catch (Throwable tr) {}
            }
        } );
        animator.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation ) {
                notifyTimelineChanged( 1 );
            }
        } );
        animator.setDuration( 250 );
        animator.start();
    }

    /**
     * Same tween as animateEndPoint but for the start handle, clamped to minStartX..maxStartX and
     * reporting reason 1 when it ends.
     */
    private void animateStartPoint( float from, float to ) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder( PropertyValuesHolder.ofFloat( "x", from, to ) );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate( ValueAnimator animation ) {
                try {
                    Float x = (Float) animation.getAnimatedValue( "x" );
                    if (x != null) {
                        startPoint.x = x;
                        if (startPoint.x <= minStartX) {
                            startPoint.x = minStartX;
                        }
                        else if (startPoint.x >= maxStartX) {
                            startPoint.x = maxStartX;
                        }
                        invalidate();
                    }
                } catch (Throwable tr) {
                }
            }
        });

        animator.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation ) {
                notifyTimelineChanged( 1 );
            }
        });
        animator.setDuration( 250 );
        animator.start();
    }

    /**
     * Returns true when any drag flag is set and asks the parent not to intercept, so a scrolling
     * container cannot take over the gesture. Its result becomes ACTION_DOWN's return value;
     * returning false there means the view receives no further events of that gesture.
     */
    private boolean disallowParentInterceptIfDragging()
    {
        if (startDragging || endDragging || positionDragging || rangeDragging) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent( true );
            }return true;
        }
        return false;
    }

    /**
     * Builds the marker bitmap drawn under the time label. With a drawable, the canvas is 2dp
     * taller and the drawable is shifted down by that amount, leaving a gap at the top. Without
     * one, it draws a rounded bar in unselectedColor, 24dp tall, 0.4 times as wide and inset 4dp
     * top and bottom; at density 2 that is 48px tall, 19px wide (19.2 truncated) with radius 8.
     */
    private Bitmap createPositionBitmap( Context context,int drawableId )
    {
        Bitmap bitmap = null;
        final Drawable drawable = TimelineUtils.getDrawableCompat( context, drawableId );
        if (drawable != null) {
            int padding = TimelineUtils.dpToPx( context, 2 );
            bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(),
                    (drawable.getIntrinsicHeight() + padding),
                    Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( bitmap );
            canvas.translate( 0, padding );
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            drawable.draw( canvas );
        }
        else {
            float r = TimelineUtils.dpToPx( context, 4 );
            int h = TimelineUtils.dpToPx( context, 24 );
            int w = (int)(h*0.4f);
            bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( bitmap );
            Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
            paint.setColor( unselectedColor );
            canvas.drawRoundRect( new RectF( 0, r, w, h-r ), r, r, paint );
        }
        return bitmap;
    }

    /**
     * Loads the defaults first (10 s total, 0..10 s range, 1 s minimum range, 22x46dp handles),
     * then lets styled attributes override them. readExtraAttributes runs on the same TypedArray
     * before the base attributes are read.
     */
    private void initAttributes( Context context, AttributeSet attrs ) {
        minRangeDurationMs = 1000;
        totalDurationMs = 10000;
        startMs = 0;
        endMs = 10000;

        shadowColor = 0x90000000;
        selectedColor = Color.RED;
        unselectedColor = Color.RED;
        positionColor = Color.WHITE;
        textColor = Color.BLACK;
        int startResId = DrawableIds.mtl_ic_arrow_left;
        int positionResId = DrawableIds.mtl_ic_arrow_position;
        int endResId = DrawableIds.mtl_ic_arrow_right;

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        handleWidth = TimelineUtils.dipToPx( 22, metrics );//滑动条宽度
        handleHeight = TimelineUtils.dipToPx( 46, metrics );//滑动条高度
        strokeWidth = TimelineUtils.dipToPx( 2, metrics );

        // With no attrs, autoPadding stays false, both paddings stay zero and the dimmed areas
        // reach the view edges.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes( attrs, StyleableIds.TimelineSeekBar );
            try {
                readExtraAttributes( context,a );
                shadowColor = a.getColor( StyleableIds.TimelineSeekBar_mtl_shadow_color, shadowColor );
                selectedColor = a.getColor(StyleableIds.TimelineSeekBar_mtl_selected_color, selectedColor );
                unselectedColor = a.getColor( StyleableIds.TimelineSeekBar_mtl_unselected_color, unselectedColor );
                positionColor = a.getColor( StyleableIds.TimelineSeekBar_mtl_position_color, positionColor );
                textColor = a.getColor( StyleableIds.TimelineSeekBar_mtl_text_color, textColor );
                startResId = a.getResourceId( StyleableIds.TimelineSeekBar_mtl_drawable_start, startResId );
                positionResId = a.getResourceId( StyleableIds.TimelineSeekBar_mtl_drawable_position, positionResId );
                endResId = a.getResourceId( StyleableIds.TimelineSeekBar_mtl_drawable_end, endResId );
                handleWidth = a.getDimension( StyleableIds.TimelineSeekBar_mtl_drawable_width, handleWidth );
                handleHeight = a.getDimension( StyleableIds.TimelineSeekBar_mtl_drawable_height, handleHeight );
                autoPadding = a.getBoolean( StyleableIds.TimelineSeekBar_mtl_auto_padding, autoPadding );
                // scale already holds 1 here because field initializers run before the constructor
                // body, so each padding equals handleWidth.
                if (autoPadding) {
                    startPadding = handleWidth * scale;
                    endPadding = startPadding;
                }
            } finally {
                try {
                    a.recycle();
                } catch (Throwable tr) {
                }
            }
        }

        linePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        linePaint.setDither( true );
        linePaint.setStyle( Paint.Style.STROKE );
        linePaint.setStrokeWidth( strokeWidth );

        overlayPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        overlayPaint.setColor( selectedColor );
        // setAlpha comes after setColor because setColor replaces the alpha as well; the
        // translucent selectedColor tints whichever handle is being dragged.
        overlayPaint.setAlpha( 0x60 );
        float margin = TimelineUtils.dipToPx( 2,metrics );
        Rect textBounds = new Rect();
        textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        textPaint.setColor( textColor );
        textPaint.setTextSize( TimelineUtils.spToPx( 12,metrics ) );
        // The label box is measured once from the fixed sample text "99:99.9" plus a 2dp margin,
        // so layout does not depend on the time currently shown.
        textPaint.getTextBounds( "99:99.9", 0, 7, textBounds );
        labelBoxSize = new PointF( (textBounds.width() + margin), (textBounds.height() + margin) );

        // The handle bitmaps are filled with unselectedColor, so they must be built after the
        // attributes are read; float sizes are truncated to whole pixels.
        startBitmap = createHandleBitmap( context, (int) handleWidth, (int) handleHeight, startResId );
        positionBitmap = createPositionBitmap( context, positionResId );
        endBitmap = createHandleBitmap( context, (int) handleWidth, (int) handleHeight, endResId );
    }

    /**
     * Converts a percentage of the total to milliseconds; for example, 20 of 10000 ms gives 2000.
     * Negative input becomes 0, and values above 100 pass through unchanged.
     */
    private long percentToMs( float value ) {
        if (value < 0) {
            value = 0;
        }
        return (long) (totalDurationMs * (value / 100f));//通过百分比得到播放时间
    }

    protected void resetDragState() {
        startDragging = false;
        endDragging = false;
        positionDragging = false;
        rangeDragging = false;
        rangeMoved = false;
    }

    /**
     * Has no effect before layout, because endPoint is still null then. With trackWidth 956,
     * handleWidth 22, total 10000 and minimum 1000, endMs 8000 gives x = 764.8 + 22 = 786.8, and
     * maxStartX = 786.8 − 22 − 95.6 = 669.2.
     */
    protected void moveEnd( long endMs ) {
        if (endPoint != null) {
            this.endMs = endMs;
            endPoint.x = ((endMs / (float) totalDurationMs) * trackWidth) + (handleWidth * scale);
            maxStartX = endPoint.x - (handleWidth * scale) - ((minRangeDurationMs / (float) totalDurationMs) * trackWidth);
            invalidate();
        }
    }

    /**
     * Unlike moveStart and moveEnd, this stores the millisecond value even when the point does not
     * exist yet.
     */
    protected void movePosition( long positionMs ) {
        this.positionMs = positionMs;
        if (positionPoint != null) {
            positionPoint.x = (((float)positionMs /totalDurationMs) * trackWidth)+(handleWidth*scale);
            invalidate();
        }
    }

    /**
     * Start has no handle offset: startMs 2000 gives x = 191.2 on a 956px track, and minEndX =
     * 191.2 + 22 + 95.6 = 308.8.
     */
    protected void moveStart( long startMs ) {
        if (startPoint != null) {
            this.startMs = startMs;
            startPoint.x = (startMs / (float) totalDurationMs) * trackWidth;
            minEndX = startPoint.x+(handleWidth*scale)+((minRangeDurationMs / (float) totalDurationMs) * trackWidth);
            invalidate();
        }
    }

    /**
     * Sets both ends and each one's cross limit in a single pass. When animating, the tweens
     * redraw on every frame, so the direct invalidate is done only in the non-animated case.
     */
    protected void moveRange( long startMs, long endMs, boolean animate ) {
        float difference = ((minRangeDurationMs/(float)totalDurationMs)*trackWidth);
        if (startPoint != null) {
            this.startMs = startMs;
            float start = (startMs / (float) totalDurationMs) * trackWidth;
            minEndX = start+(handleWidth*scale)+difference;
            if (animate) {
                animateStartPoint( startPoint.x, start );
            }
            else {
                startPoint.x = start;
            }
        }
        if (endPoint != null) {
            this.endMs = endMs;
            float end = ((endMs / (float) totalDurationMs) * trackWidth)+(handleWidth*scale);
            maxStartX = end-(handleWidth*scale) - difference;
            if (animate) {
                animateEndPoint( endPoint.x, end );
            }
            else {
                endPoint.x = end;
            }
        }
        if (startPoint != null || endPoint != null) {
            if (!animate) {
                invalidate();
            }
        }
    }

    public long getEndMs() {
        return endMs;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public long getMinRangeDurationMs() {
        return minRangeDurationMs;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public PointF getPositionPoint() {
        return positionPoint;
    }

    /**
     * During a range drag this reports the length captured at touch down instead of recomputing it
     * from fields the drag keeps rewriting.
     */
    public long getRangeDurationMs() {
        return rangeDragging ? cachedRangeMs : (endMs - startMs);
    }

    public long getStartMs() {
        return startMs;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    /**
     * State codes are 1 for start, 4 for end, 2 for the marker, 3 for the range and 0 for idle,
     * tested in that order.
     */
    public int getState() {
        return startDragging ? 1 :
                (endDragging ? 4 :
                        (positionDragging ? 2 :
                                (rangeDragging ? 3 : 0)));
    }

    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    /**
     * Reason codes used in the code are 0 for touch down, 2 for move, 1 for release or the end of
     * an animation, and 3 for cancel. All three points must exist. For example, startPoint.x 191.2
     * on a 956px track is 20%, which gives 2000 ms. Exceptions thrown by the listener are
     * swallowed.
     */
    protected void notifyTimelineChanged( int reason ) {
        startMs = percentToMs((startPoint.x/trackWidth)*100f);
        positionMs = percentToMs(((positionPoint.x-(handleWidth*scale))/trackWidth)*100f);
        endMs = percentToMs(((endPoint.x-(handleWidth*scale))/trackWidth)*100f);
        if (timelineListener != null) {
            try {
                timelineListener.onTimelineChanged( this, getState(), reason );
            } catch (Throwable tr) {
            }
        }
    }

    /**
     * Fills the whole bitmap with unselectedColor and centres the arrow drawable on it. Without a
     * drawable it draws a white dot whose radius is a quarter of the shorter side; for a 22x46px
     * handle that radius is 5.5px.
     */
    protected Bitmap createHandleBitmap( Context context, int width, int height, int drawableId ) {
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( unselectedColor );
        canvas.drawRect( 0f, 0f, width, height,paint );
        Drawable arrow = TimelineUtils.getDrawableCompat( context, drawableId );
        if (arrow != null) {
            float x = (width / 2f) - (arrow.getIntrinsicWidth() / 2f);
            float y = (height / 2f) - (arrow.getIntrinsicHeight() / 2f);
            int save = canvas.save();
            canvas.translate( x, y );
            arrow.setBounds( 0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight() );
            arrow.draw( canvas );
            canvas.restoreToCount( save );
        }
        else {
            int shorterSide = Math.min( width, height );
            Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
            p.setColor( Color.WHITE );
            canvas.drawCircle( width / 2f, height / 2f, (shorterSide / 4f), p );
        }
        return bitmap;
    }

    /**
     * The drag overlay uses the unscaled handleWidth, matching the bitmap size rather than the
     * scaled offsets.
     */
    protected void drawHandles( Canvas canvas ) {
        if (startBitmap != null && !startBitmap.isRecycled()) {
            canvas.drawBitmap( startBitmap, startPoint.x, startPoint.y, null );
            if (startDragging) {
                canvas.drawRect( startPoint.x, startPoint.y,
                        startPoint.x + handleWidth,
                        startPoint.y + handleHeight, overlayPaint );
            }
        }
        if (endBitmap != null && !endBitmap.isRecycled()) {
            canvas.drawBitmap( endBitmap, endPoint.x, endPoint.y, null );
            if (endDragging) {
                canvas.drawRect( endPoint.x, endPoint.y,
                        endPoint.x + handleWidth,
                        endPoint.y + handleHeight, overlayPaint );
            }
        }
    }

    /**
     * Draws the marker as a vertical line one handle tall, then outlines the range from the centre
     * of the start handle to the centre of the end handle. The outline is inset by half a stroke
     * at the top and bottom, so the whole stroke stays within 0..handleHeight.
     */
    protected void drawRangeBar( Canvas canvas ) {
        float startLeft = startPoint.x + (handleWidth / 2f);
        float yPos = strokeWidth / 2f;
        float endLeft = endPoint.x + (handleWidth / 2f);
        float height = handleHeight - yPos;
        linePaint.setColor( positionColor );
        linePaint.setStrokeWidth( strokeWidth / 2f );
        float positionX = positionPoint.x;
        float positionY = positionPoint.y;
        canvas.drawLine( positionX, positionY, positionX, positionY + handleHeight, linePaint );

        // The style is reset to STROKE because drawDimmedOutside leaves FILL on this shared paint.
        linePaint.setStyle( Paint.Style.STROKE );
        linePaint.setStrokeWidth( strokeWidth );
        linePaint.setColor( unselectedColor );
        canvas.drawRect( startLeft, yPos, endLeft, height, linePaint );
    }

    protected void drawExtras( Canvas canvas ) {
    }

    /**
     * Shades the area from the left padding up to the start handle, and from the end handle's
     * right edge to the right padding.
     */
    protected void drawDimmedOutside( Canvas canvas, float right ) {
        linePaint.setStyle( Paint.Style.FILL );
        linePaint.setColor( shadowColor );
        canvas.drawRect( startPadding, 0f, startPoint.x, startPoint.y + handleHeight, linePaint );
        canvas.drawRect( endPoint.x + handleWidth, endPoint.y, right - endPadding, endPoint.y + handleHeight, linePaint );
    }

    /**
     * The text baseline sits one label height below the handles, centred on the marker. If it
     * would start left of 0, it moves to x = 2; if it would pass the right edge, it is pinned so
     * it ends at right. The marker bitmap's top is placed at that same baseline, under the text.
     */
    protected void drawTimeLabel( Canvas canvas, float right ) {
        String positionText = TimelineUtils.formatSeconds( positionMs );
        float textYPos = handleHeight + labelBoxSize.y;
        float textXPos = positionPoint.x - (labelBoxSize.x / 2f);
        if (textXPos < 0) {
            textXPos = 2f;
        }
        else if (positionPoint.x + (labelBoxSize.x / 2f) > right) {
            textXPos = right - labelBoxSize.x;
        }
        canvas.drawText( positionText, textXPos, textYPos, textPaint );
        if (positionBitmap != null && !positionBitmap.isRecycled()) {
            if (positionDragging) {
                // The bitmap is dimmed while the marker is dragged, and full alpha is restored
                // afterwards so the next frame's text is opaque again.
                textPaint.setAlpha( 0xa0 );
            }
            float x = positionPoint.x - (positionBitmap.getWidth() / 2f);
            canvas.drawBitmap( positionBitmap, (int)x, textYPos, textPaint );
            textPaint.setAlpha( 0xff );
        }
    }

    /**
     * Nothing is drawn before layout creates the points. The drawing order puts the handles over
     * the range outline and the label last.
     */
    @Override protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        if (startPoint != null && endPoint != null && positionPoint != null) {
            float right = getWidth();
            drawDimmedOutside( canvas, right );
            drawExtras( canvas );
            drawRangeBar( canvas );
            drawHandles( canvas );
            drawTimeLabel( canvas, right );
        }
    }

    /**
     * The desired height is the handles plus the label box plus the marker bitmap. The parent's
     * measured height wins only when it is positive and smaller; for example, 46 + 18 + 26 = 90px
     * shrinks to 60 if 60 was measured.
     */
    @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        int width = getMeasuredWidth();
        float height = handleHeight + labelBoxSize.y + positionBitmap.getHeight();
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight > 0 && measuredHeight < height) {
            height = measuredHeight;
        }
        setMeasuredDimension( width, Math.round( height ) );
    }

    /**
     * The total duration is restored before setTimeMs so the pixel mapping uses it. The setters
     * post their work when the view is not laid out yet. A missing minimum-range key reads as 0,
     * while missing end and total keys fall back to 10000.
     */
    @Override protected void onRestoreInstanceState( Parcelable state ) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            startMs = bundle.getLong( "mStartMs" );
            endMs = bundle.getLong( "mEndMs", 10000L );
            positionMs = bundle.getLong( "mPositionMs" );
            totalDurationMs = bundle.getLong( "mTotalDurationMs", 10000L );
            minRangeDurationMs = bundle.getLong( "mMinRangeDurationMs" );
            setPositionMs( positionMs );
            setTimeMs( startMs, endMs );
            super.onRestoreInstanceState( bundle.getParcelable( "instance_state" ) );
        }
        else super.onRestoreInstanceState( state );
    }

    @Override protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key, and onRestoreInstanceState unwraps it
        // from there.
        bundle.putParcelable( "instance_state", super.onSaveInstanceState() );
        bundle.putLong( "mStartMs", startMs );
        bundle.putLong( "mEndMs", endMs );
        bundle.putLong( "mPositionMs", positionMs );
        bundle.putLong( "mTotalDurationMs", totalDurationMs );
        bundle.putLong( "mMinRangeDurationMs", minRangeDurationMs );
        return bundle;
    }

    @Override protected void onSizeChanged( int width, int height, int oldWidth, int oldHeight ) {
        super.onSizeChanged( width, height, oldWidth, oldHeight );
        // Each size change recomputes trackWidth, the points and the clamp limits.
        layoutHandles( width, height, oldWidth, oldHeight );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Multi-touch and disabled-state events are consumed but otherwise ignored.
        if (event.getPointerCount() != 1) return true;
        if (!isEnabled()) return true;

        // The minimum range in pixels; with 1000 of 10000 ms on a 956px track it is 95.6.
        float difference = ((minRangeDurationMs/(float)totalDurationMs)*trackWidth);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                float y = event.getY();
                cachedRangeMs = getRangeDurationMs();
                // Hit tests run in the order start, end, marker, range, so when areas overlap the
                // first match wins. Each branch refreshes the clamp limits from the current point
                // positions.
                if (isTouchingStart( startPoint, lastTouchX, y )) {
                    startDragging = true;
                    maxStartX = endPoint.x - (handleWidth*scale) - difference;
                }
                else if (isTouchingEnd( endPoint, lastTouchX, y )) {
                    endDragging = true;
                    minEndX = startPoint.x+(handleWidth*scale)+difference;
                }
                else if (isTouchingPosition( positionPoint, lastTouchX, y )) {
                    positionDragging = true;
                    maxStartX = endPoint.x-(handleWidth*scale)-difference;
                    minEndX = startPoint.x+(handleWidth*scale)+difference;
                }
                //RangeBar范围拖动
                else if (canStartRangeDrag( event )) {//根据事件成员变量判断是否能够滚动drawRangeBar
                    // When the subclass hook allows range dragging, a down outside the range still
                    // consumes the gesture but starts no drag and skips the notification.
                    if (!isInsideRange( lastTouchX, y )) return true;
                    rangeDragging = true;
                }
                else if (isInsideRange( lastTouchX, y )) {
                    rangeDragging = true;
                }
                // The listener is notified with reason 0 even when nothing was hit.
                notifyTimelineChanged( 0 );
                invalidate();
                return disallowParentInterceptIfDragging();
            }
            case MotionEvent.ACTION_MOVE: {
                rangeMoved = true;
                onRangeDragMove( event );
                float x = event.getX();
                float dx = x - lastTouchX;
                lastTouchX = event.getX();
                if (startDragging) {
                    startPoint.x+=dx;
                    // While the start handle moves, the marker follows its right edge; while the
                    // end handle moves, the marker follows its left edge.
                    positionPoint.x = startPoint.x+(handleWidth*scale);
                    if (startPoint.x <= minStartX) {
                        startPoint.x = minStartX;
                        positionPoint.x = minStartX+(handleWidth*scale);
                    }
                    else if (startPoint.x >= maxStartX) {
                        startPoint.x = maxStartX;
                        positionPoint.x = maxStartX+(handleWidth*scale);
                    }
                }
                else if (endDragging) {
                    endPoint.x+=dx;
                    positionPoint.x = endPoint.x;
                    if (endPoint.x <= minEndX) {
                        endPoint.x = minEndX;
                        positionPoint.x = minEndX;
                    }
                    else if (endPoint.x >= maxEndX) {
                        endPoint.x = maxEndX;
                        positionPoint.x = maxEndX;
                    }
                }
                else if (positionDragging) {
                    positionPoint.x+=dx;
                    // minEndX − difference is the start handle's right edge and maxStartX + handle
                    // + difference is endPoint.x, both fixed at touch down, so the marker stays
                    // between the handles.
                    if (positionPoint.x <= minEndX-difference) {
                        positionPoint.x = minEndX - difference;
                    }
                    else if (positionPoint.x >= maxStartX+(handleWidth*scale)+difference) {
                        positionPoint.x = maxStartX+(handleWidth*scale)+difference;
                    }
                }
                else if (rangeDragging) {
                    // Both handles move together. At either bound the other handle is placed to
                    // keep the captured length; for example, 6000 of 10000 ms on 956px puts the
                    // end 573.6 + 22px right of the start.
                    startPoint.x+=dx;
                    endPoint.x+=dx;
                    if (startPoint.x <= minStartX) {
                        startPoint.x = minStartX;
                        endPoint.x = minStartX+(cachedRangeMs / (float) totalDurationMs)*trackWidth+handleWidth*scale;
                    }
                    else if (endPoint.x >= maxEndX) {
                        startPoint.x = maxEndX-handleWidth*scale-(cachedRangeMs / (float) totalDurationMs)*trackWidth;
                        endPoint.x = maxEndX;
                    }
                }
                notifyTimelineChanged( 2 );
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel reports reason 3 while the drag flags are still set and skips
                // onRangeDragEnd.
                notifyTimelineChanged( 3 );
                resetDragState();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The hook runs first, and the notification happens before the flags are cleared,
                // so the listener still sees which part was released.
                onRangeDragEnd( event );
                notifyTimelineChanged( 1 );
                resetDragState();
                break;
            }
        }
        invalidate();
        return true;
    }

    /**
     * Called inside initAttributes while the TypedArray is open; subclasses read their own
     * attributes here.
     */
    protected void readExtraAttributes( Context context, TypedArray array ) {
    }

    /**
     * Subclasses return true to let a touch start a range drag; a touch outside the range then
     * consumes the gesture without dragging.
     */
    protected boolean canStartRangeDrag( @SuppressWarnings("unused") MotionEvent event ) {
        return false;
    }

    protected void onRangeDragMove( @SuppressWarnings("unused") MotionEvent event ) {
    }

    protected void onRangeDragEnd( @SuppressWarnings("unused") MotionEvent event ) {
    }

    /**
     * The range is between the start handle's right edge and the end handle's left edge, from the
     * top of the start point down to handleHeight.
     */
    protected boolean isInsideRange( float x, float y ) {
        return x >= startPoint.x + (handleWidth * scale) && x <= endPoint.x && y >= startPoint.y && y <= handleHeight;
    }

    /**
     * The hit box is the handle widened downward by the label height, making it easier to grab.
     */
    protected boolean isTouchingStart( PointF point, float x, float y ) {
        boolean touching = x <= point.x + handleWidth && x >= point.x;
        touching = touching && (y <= (point.y + handleHeight + labelBoxSize.y) && y >= point.y);
        return touching;
    }

    /**
     * First tests a band of two stroke widths on each side of the marker line. Otherwise it tests
     * the marker bitmap's width, vertically within one bitmap height on either side of its top.
     */
    protected boolean isTouchingPosition( PointF point, float x, float y ) {
        boolean touching = x <= point.x + (strokeWidth * 2f) && x >= point.x - (strokeWidth * 2f);
        touching = touching && (y <= (point.y + handleHeight + labelBoxSize.y) && y >= point.y);
        if (!touching && positionBitmap != null) {
            float bitmapTop = (labelBoxSize.y + handleHeight);
            float halfwidth = positionBitmap.getWidth() / 2f;
            float height = positionBitmap.getHeight();
            touching = x <= point.x + halfwidth && x >= point.x - halfwidth;
            touching = touching && (y <= point.y + bitmapTop + height && y >= point.y + bitmapTop - height);
        }
        return touching;
    }

    protected boolean isTouchingEnd( PointF point, float x, float y ) {
        // The end handle uses the same box test as the start handle.
        return isTouchingStart( point, x, y );
    }

    /**
     * Before layout, trackWidth and the points are not ready, so the move is posted to run after
     * the view's current pending work; setStartMs and setPositionMs follow the same pattern.
     */
    @Override public void setEndMs( final long endMs ) {
        if (!TimelineUtils.isLaidOut( this )) {
            post( new Runnable() {
                @Override public void run() {
                    moveEnd( endMs );
                }
            } );
        }
        else moveEnd( endMs );
    }

    @Override public void setMinRangeDurationMs( long value ) {
        // Zero or negative values are ignored. The pixel limits are not recomputed until the next
        // move call, touch down or layout.
        if (value > 0) minRangeDurationMs = value;
    }

    @Override public void setOnTimelineChanged( OnTimelineChangedListener listener ) {
        this.timelineListener = listener;
    }

    @Override public void setPositionMs( final long positionMs ) {
        if (!TimelineUtils.isLaidOut( this )) {
            post( new Runnable() {
                @Override public void run() {
                    movePosition( positionMs );
                }
            } );
        }
        else movePosition( positionMs );
    }

    @Override public void setStartMs( final long startMs ) {
        if (!TimelineUtils.isLaidOut( this )) {
            post( new Runnable() {
                @Override public void run() {
                    moveStart( startMs );
                }
            } );
        }
        else moveStart( startMs );
    }

    @Override public void setTimeMs( final long startMs, final long endMs ) {
        setTimeMs( startMs, endMs, false );
    }

    /**
     * Calls where endMs is not greater than startMs are dropped silently.
     */
    @Override public void setTimeMs( final long startMs, final long endMs, final boolean animateDifference ) {
        if (endMs > startMs) {
            if (!TimelineUtils.isLaidOut( this )) {
                post( new Runnable() {
                    @Override public void run() {
                        moveRange( startMs, endMs, animateDifference );
                    }
                } );
            }
            else moveRange( startMs, endMs, animateDifference );
        }
    }

    @Override public void setTotalDurationMs( long value ) {
        // Changes only the field; the points keep their pixels until a setter, touch or layout
        // maps them again.
        if (value > 0 && value != totalDurationMs) {
            totalDurationMs = value;
        }
    }

    /**
     * For example, width 1000 with 22px handles gives trackWidth 956. The first call places the
     * points at the extremes regardless of the millisecond fields: start at 0, marker at 22, end
     * at 978. Later calls map the stored milliseconds. The limits then come out as maxStartX =
     * 1000 − 22 − 95.6 = 882.4 and minEndX = 22 + 95.6 = 117.6.
     */
    protected void layoutHandles( int width, int height, int oldWidth, int oldHeight ) {
        trackWidth = width-(handleWidth*2f);//轨道总长度
        if (startPoint == null)//计算初始滑块
            startPoint = new PointF( 0, 0);
        else startPoint.x = (startMs / (float) totalDurationMs) * trackWidth;
        if (positionPoint == null)
            positionPoint = new PointF( startPoint.x+(handleWidth*scale), 0);
        else {
            positionPoint.x = (positionMs / (float) totalDurationMs) * trackWidth + (handleWidth*scale);
        }
        if (endPoint == null)
            endPoint = new PointF( width-(handleWidth*scale), 0);
        else {
            endPoint.x = (endMs / (float) totalDurationMs) * trackWidth + (handleWidth*scale);
        }
        float difference = ((minRangeDurationMs/(float)totalDurationMs)*trackWidth);
        minStartX = 0;
        maxStartX = width-(handleWidth*scale) - difference;
        minEndX = (handleWidth*scale)+difference;
        maxEndX = width-(handleWidth*scale);
    }

    public interface OnTimelineChangedListener {
        /**
         * The state and reason codes are the ones produced by getState and passed to
         * notifyTimelineChanged.
         */
        void onTimelineChanged( TimelineBar seekBar, int state, int reason );
    }

}
