/*
 * A FrameLayout that keeps itself square by deriving its height from the width it is given.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayoutView extends FrameLayout {

    public SquareLayoutView(Context context) {
        this(context, null);
    }

    public SquareLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the width spec in both directions, then the view takes the
        // spec size on both axes. For example, an exact width of 400 gives a 400x400 layout
        // whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int desireSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(desireSize, desireSize);
    }
}
