package com.aldaren.videomakerpro.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.aldaren.videomakerpro.R;

/**
 * My videos. Unfinished: shows its toolbar only, until the list of saved videos comes in.
 */
public class ActivityMyVideo extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.navigation_text_my_video);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_black_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
