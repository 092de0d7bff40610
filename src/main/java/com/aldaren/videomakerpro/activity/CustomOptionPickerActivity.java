/*
 * Option picker that allows several items to be chosen at once and puts nothing into the ad layout
 * it is given.
 */
package com.aldaren.videomakerpro.activity;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.mediapicker.activity.OptionPickerActivity;

public class CustomOptionPickerActivity extends OptionPickerActivity {

    @Override
    protected boolean isMultiSelectEnabled() {
        return true;
    }

    @Override
    protected void bindAdLayout(FrameAdLayout frameAdLayout) {
    }
}
