/*
 * Audio variant of TrimView that changes only two hooks the superclass exposes. It opts out of the
 * rounded-rectangle style and supplies the rectangular mp3 drag drawable as its handle, leaving
 * everything else to TrimView.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aldaren.videomakerpro.R;

public class TrimAudioView extends TrimView {

    public TrimAudioView(Context context) {
        this(context, null);
    }

    public TrimAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrimAudioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean useRoundRect() {
        return false;
    }

    @Override
    public int getHandleDrawableRes() {
        return R.drawable.ic_rect_drag_mp3_18dp;
    }
}
