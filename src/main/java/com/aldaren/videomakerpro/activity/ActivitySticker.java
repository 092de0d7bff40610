/*
 * Hosts a sticker picker view under a toolbar, starting at the data index given in the "KEY_INDEX"
 * extra. The ad banner is shown only after the picker reports that its data has loaded. Back and
 * toolbar navigation both end the screen with RESULT_OK and no data.
 */
package com.aldaren.videomakerpro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.IndicatorStickerView;

import java.util.ArrayList;

import unnamed.ConfigBean;

public class ActivitySticker extends SuperActivity {

    private final View.OnClickListener navClickListener = view -> navigateBack(view);

    private void navigateBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so every exit reports RESULT_OK without any result
        // data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_sticker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_sticker);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(navClickListener);
        // A missing intent or missing extra gives index 0.
        int dataIndex = 0;
        if (getIntent() != null) {
            dataIndex = getIntent().getIntExtra("KEY_INDEX", 0);
        }
        LinearLayout contentView = findViewById(R.id.content_view);
        // The anonymous subclass hooks onDataLoaded. It calls super first, so the picker's own
        // handling runs before the banner. Failures while showing the banner are swallowed.
        IndicatorStickerView stickerView = new IndicatorStickerView(this, dataIndex) {
            @Override
            protected void onDataLoaded(ArrayList<ConfigBean> list) {
                super.onDataLoaded(list);
                try {
                    FrameAdLayout adLayout = ActivitySticker.this.findViewById(R.id.parent_ad_view);
                    ActivitySticker.this.showBanner(adLayout);
                } catch (Throwable e) {
                }
            }
        };
        contentView.addView(stickerView);
    }
}
