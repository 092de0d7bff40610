/*
 * A text button that shows a millisecond position as seconds and steps it while either rounded end
 * is held: a touch within roundCorner of the left edge counts down, one within roundCorner of the
 * right edge counts up. onTouch picks the direction, swaps in a gradient background and posts
 * repeatRunnable. Each run of that runnable moves the position 100 ms, clamps it to
 * minDurationMs..maxDurationMs, notifies the listener and reposts itself with a shrinking delay.
 * Lifting or cancelling the touch restores the plain background, resets the delay and removes the
 * pending runnable.
 */
package com.android.appsupport.mediatimeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import unnamed.DrawableIds;
import unnamed.StyleableIds;

public class TimelineButton extends TextView implements View.OnTouchListener
{
    /**
     * Invoked by repeatRunnable after each step, once the text shows the new value; anything it
     * throws is swallowed.
     */
    public interface OnTimelineChangedListener
    {
        void onTimelineChanged(TimelineButton v);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private long repeatDelayMs = 100L;
    /**
     * Lower clamp for counting down. The setter accepts only positive values.
     */
    private long minDurationMs = 0L;
    private long positionMs = 0;
    /**
     * Upper clamp for counting up; the setter ignores non-positive values.
     */
    private long maxDurationMs = Integer.MAX_VALUE;

    /**
     * Set on touch-down; when false, repeatRunnable counts up.
     */
    private boolean decrementing;
    /**
     * Zero means onSizeChanged derives it from the view size. It also sets how wide each end's
     * touch zone is.
     */
    private float roundCorner = 0F;
    private int selectedColor = 0x30FF0000;
    private int unSelectedColor = 0xFFFF0000;

    /**
     * Resting background; the two gradients below replace it while an end is held.
     */
    private GradientDrawable backgroundDrawable;
    private GradientDrawable decrementDrawable;
    private GradientDrawable incrementDrawable;
    private OnTimelineChangedListener timelineListener;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final Runnable repeatRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            boolean shouldRepeat;

            if (decrementing)
            {
                // For example, 250 with minimum 200 becomes 150, is clamped to 200, and the repeat
                // chain stops.
                positionMs -= 100L;

                if (positionMs < minDurationMs)
                {
                    positionMs = minDurationMs;
                    shouldRepeat = false;
                }
                else
                {
                    shouldRepeat = true;
                }
            }
            else
            {
                positionMs += 100L;

                if (positionMs > maxDurationMs)
                {
                    positionMs = maxDurationMs;
                    shouldRepeat = false;
                }
                else
                {
                    shouldRepeat = true;
                }
            }

            // The text and listener are updated even on the step that hits a limit.
            setText(TimelineUtils.formatSeconds(positionMs));

            if (timelineListener != null)
            {
                // A failing listener does not break the chain; the next step is still scheduled.
                try
                {
                    timelineListener.onTimelineChanged(TimelineButton.this);
                }
                catch (Throwable ignore)
                {
                }
            }

            if (shouldRepeat)
            {
                // The delay falls by 2 ms per run (98, 96, …, 6, 4) and then holds at 5, so
                // holding an end speeds the stepping up.
                if (repeatDelayMs <= 5L)
                {
                    repeatDelayMs = 5L;
                }
                else
                {
                    repeatDelayMs -= 2L;
                }

                postDelayed(this, repeatDelayMs);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public TimelineButton(Context context)
    {
        this(context, null);
    }

    public TimelineButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimelineButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (attrs != null)
        {
            // Attributes override the field defaults; without attrs the defaults stay.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.TimelineButton);

            try
            {
                selectedColor = array.getColor(StyleableIds.TimelineButton_mtl_button_selected_color, selectedColor);
                unSelectedColor = array.getColor(StyleableIds.TimelineButton_mtl_button_unselected_color, unSelectedColor);
                roundCorner = array.getDimension(StyleableIds.TimelineButton_mtl_button_round_corner, roundCorner);
            }
            finally
            {
                // Recycling is done in finally so the array is released even if reading a value
                // throws.
                try
                {
                    array.recycle();
                }
                catch (Throwable ignore)
                {
                }
            }
        }

        //Init backgroundDrawable
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(unSelectedColor);
        backgroundDrawable.setCornerRadius(roundCorner);

        //Init decrementDrawable
        decrementDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{unSelectedColor, selectedColor});
        // RIGHT_LEFT places the first colour at the right, so selectedColor lights the pressed
        // left end.
        decrementDrawable.setCornerRadius(roundCorner);

        //Init incrementDrawable
        incrementDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{unSelectedColor, selectedColor});
        // LEFT_RIGHT puts selectedColor at the right end, the increment zone.
        incrementDrawable.setCornerRadius(roundCorner);

        //Set drawable
        setCompoundDrawablesWithIntrinsicBounds(TimelineUtils.getDrawableCompat(context, DrawableIds.mtl_ic_subtraction), null, TimelineUtils.getDrawableCompat(context, DrawableIds.mtl_ic_add_button), null);

        //Init value
        setPositionMs(positionMs);

        //Register Listener
        setOnTouchListener(this);
    }

    /**
     * Stops a scrolling parent from taking over the gesture, so the up or cancel event that stops
     * repetition still reaches this view.
     */
    private void disallowParentIntercept()
    {
        ViewParent parent = getParent();

        if (parent != null)
        {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void applyBackground(Drawable drawable)
    {
        setBackground(drawable);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The automatic radius is 80% of the smaller side, truncated, e.g. 200x50 gives 40, which
        // also makes each touch zone 40 px wide.
        if (roundCorner == 0F)
        {
            roundCorner = (int) (Math.min(w, h) * 0.8F);
            backgroundDrawable.setCornerRadius(roundCorner);
            decrementDrawable.setCornerRadius(roundCorner);
            incrementDrawable.setCornerRadius(roundCorner);
        }

        // The resting background is applied here if no earlier setRoundCorner call applied it.
        applyBackground(backgroundDrawable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only single-pointer events are handled; others are still consumed by the true return.
        if (event.getPointerCount() == 1)
        {
            int currentX = (int) event.getX();

            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // With width 200 and roundCorner 40, x <= 40 counts down and x >= 160 counts
                    // up; a touch in between changes nothing. If the zones overlap, decrementing
                    // wins.
                    decrementing = currentX <= roundCorner;

                    boolean incrementing = currentX >= (getMeasuredWidth() - roundCorner);

                    if (decrementing || incrementing)
                    {
                        applyBackground(decrementing ? decrementDrawable : incrementDrawable);

                        // A zero delay runs the first step on the next pass of the message queue.
                        postDelayed(repeatRunnable, 0);

                        disallowParentIntercept();
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    applyBackground(backgroundDrawable);

                    decrementing = false;
                    // Resetting the delay means the next hold starts slow again.
                    repeatDelayMs = 100L;
                    removeCallbacks(repeatRunnable);

                    break;
            }
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public long getMaxDurationMs()
    {
        return maxDurationMs;
    }

    public long getMinDurationMs()
    {
        return minDurationMs;
    }

    public long getPositionMs()
    {
        return positionMs;
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }

    public int getUnSelectedColor()
    {
        return unSelectedColor;
    }

    public void setMaxDurationMs(long maxDurationMs)
    {
        if (maxDurationMs > 0)
        {
            this.maxDurationMs = maxDurationMs;
        }
    }

    public void setMinDurationMs(long minDurationMs)
    {
        if (minDurationMs > 0)
        {
            this.minDurationMs = minDurationMs;
        }
    }

    public void setOnTimelineChanged(OnTimelineChangedListener listener)
    {
        timelineListener = listener;
    }

    /**
     * Neither clamps to the min/max limits nor notifies the listener; only held-button steps do.
     */
    public void setPositionMs(long positionMs)
    {
        this.positionMs = positionMs;
        setText(TimelineUtils.formatSeconds(positionMs));
    }

    public void setRoundCorner(float roundCorner)
    {
        // Negative values are ignored. Zero is accepted, and the next onSizeChanged then replaces
        // it with the automatic radius.
        if (roundCorner >= 0F)
        {
            this.roundCorner = roundCorner;

            backgroundDrawable.setCornerRadius(roundCorner);
            decrementDrawable.setCornerRadius(roundCorner);
            incrementDrawable.setCornerRadius(roundCorner);
            applyBackground(backgroundDrawable);
        }
    }

    /**
     * Only the gradients use selectedColor, so the resting background needs no update.
     */
    public void setSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;

        decrementDrawable.setColors(new int[]{unSelectedColor, selectedColor});
        incrementDrawable.setColors(new int[]{unSelectedColor, selectedColor});
    }

    public void setUnSelectedColor(int unSelectedColor)
    {
        this.unSelectedColor = unSelectedColor;

        decrementDrawable.setColors(new int[]{unSelectedColor, selectedColor});
        incrementDrawable.setColors(new int[]{unSelectedColor, selectedColor});
        // The resting background is solid unSelectedColor, so it changes here too.
        backgroundDrawable.setColor(unSelectedColor);
    }
}
