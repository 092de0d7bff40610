package com.aldaren.videomakerpro.activity;

import android.os.Bundle;

import com.aldaren.videomakerpro.R;

/**
 * My videos. Unfinished: shows its toolbar only, until the list of saved videos comes in.
 */
public class ActivityMyVideo extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar(findViewById(R.id.toolbar));
    }
}
