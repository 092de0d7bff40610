package com.aldaren.videomakerpro.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.PromoAppTabView;

/**
 * The full list of promoted apps ("Recommend").
 */
public class ActivityPromoApp extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar(findViewById(R.id.toolbar));
        ((ViewGroup) findViewById(R.id.content_view)).addView(new PromoAppTabView(this, false));
    }
}
