package com.aldaren.videomakerpro.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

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
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.navigation_text_recommend);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_black_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((ViewGroup) findViewById(R.id.content_view)).addView(new PromoAppTabView(this, false));
    }
}
