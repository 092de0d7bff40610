/*
 * A frame that inflates a start TimelineButton, an end TimelineButton and a text view, and keeps
 * the two buttons at least minGapMs apart. Each position change moves the other button's limit
 * (end minimum to start + minGapMs, start maximum to end - minGapMs) and rewrites the text with
 * end minus start. Steps made by holding a button arrive through the two inner listeners, which
 * also forward them to the OnRangeChangedListener. The public setters apply the same limit updates
 * without notifying it. setMaxDurationMs resets both buttons to span the whole duration, so
 * calling it after setTimeMs discards the positions set there.
 */
package com.android.appsupport.mediatimeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.LayoutIds;
import unnamed.StyleableIds;
import unnamed.ViewIds;

public class TimelineButtonSeekBar extends FrameLayout
{
    /**
     * which is 0 when the start button changed and 1 when the end button changed.
     */
    public interface OnRangeChangedListener
    {
        void onRangeChanged(TimelineButtonSeekBar s, TimelineButton v, int which);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private long minGapMs = 0L;
    /**
     * Set only by setMaxDurationMs; zero until then.
     */
    private long totalDurationMs = 0L;

    /**
     * The negative default is passed on to setRoundCorner, which the buttons ignore, so each
     * button keeps its own rounding unless the attribute is given.
     */
    private float roundCorner = -1F;
    private int selectedColor = 0x30FF0000;
    private int unSelectedColor = 0xFFFF0000;

    private TextView rangeText;
    private TimelineButton startButton;
    private TimelineButton endButton;

    private OnRangeChangedListener listener;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final TimelineButton.OnTimelineChangedListener startChangeListener = new TimelineButton.OnTimelineChangedListener()
    {
        @Override
        public void onTimelineChanged(TimelineButton v)
        {
            long startMs = v.getPositionMs();

            // For example, minGapMs 1000 and start 3000 make 4000 the lowest the end can be
            // stepped down to.
            endButton.setMinDurationMs(minGapMs + startMs);
            rangeText.setText(TimelineUtils.formatSeconds(endButton.getPositionMs() - startMs));

            if (listener != null)
            {
                listener.onRangeChanged(TimelineButtonSeekBar.this, v, 0);
            }
        }
    };

    private final TimelineButton.OnTimelineChangedListener endChangeListener = new TimelineButton.OnTimelineChangedListener()
    {
        @Override
        public void onTimelineChanged(TimelineButton v)
        {
            long endMs = v.getPositionMs();

            // For example, end 8000 with minGapMs 1000 caps the start at 7000.
            startButton.setMaxDurationMs(endMs - minGapMs);
            rangeText.setText(TimelineUtils.formatSeconds(endMs - startButton.getPositionMs()));

            if (listener != null)
            {
                listener.onRangeChanged(TimelineButtonSeekBar.this, v, 1);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public TimelineButtonSeekBar(Context context)
    {
        this(context, null);
    }

    public TimelineButtonSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimelineButtonSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public TimelineButtonSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs)
    {
        // An attribute can replace this layout; any replacement must contain the start, end and
        // range views with these ids and types, or the lookups below return null.
        int layoutId = LayoutIds.mtl_timline_button_seekbar;

        if (attrs != null)
        {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.TimelineButtonSeekBar);

            try
            {
                layoutId = array.getResourceId(StyleableIds.TimelineButtonSeekBar_mtl_button_seek_custom_layout, layoutId);
                selectedColor = array.getColor(StyleableIds.TimelineButtonSeekBar_mtl_button_seek_selected_color, selectedColor);
                unSelectedColor = array.getColor(StyleableIds.TimelineButtonSeekBar_mtl_button_seek_unselected_color, unSelectedColor);
                roundCorner = array.getDimension(StyleableIds.TimelineButtonSeekBar_mtl_button_seek_round_corner, roundCorner);
            }
            finally
            {
                try
                {
                    array.recycle();
                }
                catch (Throwable ignore)
                {
                }
            }
        }


        // The inflated views are attached directly to this frame.
        View.inflate(context, layoutId, this);

        startButton = findViewById(ViewIds.mtl_start_button);
        rangeText = findViewById(ViewIds.mtl_range_text);
        endButton = findViewById(ViewIds.mtl_end_button);

        //Register Listener
        startButton.setOnTimelineChanged(startChangeListener);
        endButton.setOnTimelineChanged(endChangeListener);

        // Colours and rounding are pushed into the buttons, so this has to follow the lookups.
        setColor(unSelectedColor, selectedColor);
        setRoundCorner(roundCorner);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public long getEndPositionDurationMs()
    {
        return endButton.getPositionMs();
    }

    public long getMaxDurationMs()
    {
        // Returns the total duration; nothing separate is stored for a maximum.
        return getTotalDurationMs();
    }

    public long getRangeDurationMs()
    {
        return endButton.getPositionMs() - startButton.getPositionMs();
    }

    public long getStartPositionMs()
    {
        return startButton.getPositionMs();
    }

    public long getTotalDurationMs()
    {
        return totalDurationMs;
    }

    public void setColor(int unSelectedColor, int selectedColor)
    {
        setUnSelectedColor(unSelectedColor);
        setSelectedColor(selectedColor);
    }

    /**
     * Takes colour resource ids and resolves them through getColorCompat before applying.
     */
    public void setColorR(int unSelectedColor, int selectedColor)
    {

        Context context=getContext();
        setColor(TimelineUtils.getColorCompat(context, unSelectedColor), TimelineUtils.getColorCompat(context, selectedColor));
    }

    /**
     * The position is not clamped, and the listener is not told.
     */
    public void setEndPositionMs(long endPositionMs)
    {
        endButton.setPositionMs(endPositionMs);

        startButton.setMaxDurationMs(endPositionMs - minGapMs);

        rangeText.setText(TimelineUtils.formatSeconds(endButton.getPositionMs() - startButton.getPositionMs()));
    }

    public void setMaxDurationMs(long maxDurationMs)
    {
        // The duration must exceed the gap. For example, max 10000 with gap 1000 gives start 0
        // limited to 0..9000 and end 10000 limited to 1000..10000.
        if (maxDurationMs > 0L && (maxDurationMs - minGapMs) > 0L)
        {
            totalDurationMs = maxDurationMs;
            startButton.setPositionMs(0L);
            startButton.setMinDurationMs(0L);
            startButton.setMaxDurationMs(maxDurationMs - minGapMs);
            endButton.setPositionMs(maxDurationMs);
            endButton.setMinDurationMs(minGapMs);
            endButton.setMaxDurationMs(maxDurationMs);
            rangeText.setText(TimelineUtils.formatSeconds(maxDurationMs));
        }
    }

    public void setMinDurationMs(long minDurationMs)
    {
        // Non-positive gaps are ignored. Before any total is set only the gap is stored; otherwise
        // the limits are recomputed from the current positions.
        if (minDurationMs > 0L)
        {
            minGapMs = minDurationMs;

            if ((totalDurationMs - minDurationMs) > 0L)
            {
                startButton.setMaxDurationMs(endButton.getPositionMs() - minDurationMs);
                endButton.setMinDurationMs(startButton.getPositionMs() + minDurationMs);
            }
        }
    }

    public void setOnTimelineChanged(OnRangeChangedListener listener)
    {
        this.listener = listener;
    }

    public void setRoundCorner(float roundCorner)
    {
        startButton.setRoundCorner(roundCorner);
        endButton.setRoundCorner(roundCorner);
    }

    public void setSelectedColor(int selectedColor)
    {
        startButton.setSelectedColor(selectedColor);
        endButton.setSelectedColor(selectedColor);
    }

    public void setStartPositionMs(long startPositionMs)
    {
        startButton.setPositionMs(startPositionMs);
        endButton.setMinDurationMs(minGapMs + startPositionMs);
        rangeText.setText(TimelineUtils.formatSeconds(endButton.getPositionMs() - startPositionMs));
    }

    public void setTimeMs(long startMs, long endMs)
    {
        // The end's minimum is set from the new start before the end moves, and the start's
        // maximum from the new end after it. Neither position is clamped.
        startButton.setPositionMs(startMs);
        endButton.setMinDurationMs(minGapMs + startMs);
        endButton.setPositionMs(endMs);
        startButton.setMaxDurationMs(endMs - minGapMs);
        rangeText.setText(TimelineUtils.formatSeconds(endMs - startMs));
    }

    public void setUnSelectedColor(int unSelectedColor)
    {
        startButton.setUnSelectedColor(unSelectedColor);
        endButton.setUnSelectedColor(unSelectedColor);
        // The range text takes the unselected colour, matching the buttons' resting fill.
        rangeText.setTextColor(unSelectedColor);
    }
}
