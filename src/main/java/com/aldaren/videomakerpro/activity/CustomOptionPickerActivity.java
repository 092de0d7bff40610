package com.aldaren.videomakerpro.activity;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.mediapicker.activity.OptionPickerActivity;

public class CustomOptionPickerActivity extends OptionPickerActivity {

    @Override
    protected boolean c3() {
        return true;
    }

    /**
     * This override is empty, so nothing is put into the given ad layout.
     */
    @Override
    protected void e3(FrameAdLayout frameAdLayout) {
    }
}
