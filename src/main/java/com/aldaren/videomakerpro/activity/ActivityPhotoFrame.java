/*
 * Hosts an IndicatorPhotoFrameView built from the caller's starting index and item count, and sets
 * up ads only once that view reports its frame categories loaded. The toolbar arrow calls
 * showInterstitial from SuperActivity instead of finishing directly.
 */
package com.aldaren.videomakerpro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.IndicatorPhotoFrameView;

import java.util.ArrayList;

import unnamed.FrameCategory;
import unnamed.HouseAds;

public class ActivityPhotoFrame extends SuperActivity {


    private final View.OnClickListener backClickListener = view ->
    {
        // Goes to onBackClicked, which only shows the interstitial; the system back key is not
        // overridden here.
        onBackClicked(view);
    };
    private void onBackClicked(View v)
    {
        showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_sticker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_theme);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(backClickListener);

        // Without an intent the view starts at index 0; the item count defaults to -1 when the
        // extra is absent.
        int currentIndex = getIntent()!= null? getIntent().getIntExtra("KEY_INDEX",0):0;
        int itemCount = getIntent()!= null? getIntent().getIntExtra("KEY_ITEM_COUNT",-1):-1;

        LinearLayout contentView = findViewById(R.id.content_view);
        contentView.addView(new IndicatorPhotoFrameView(this,currentIndex,itemCount) {

            // Ads are set up only after the frame items have been loaded
            @Override
            protected void onDataLoaded(ArrayList<FrameCategory> items)
            {
                // The superclass handling runs first, so the frame list is in place before any ad
                // work starts.
                super.onDataLoaded(items);
                // A missing ad container or any ad error is swallowed, so the loaded frames still
                // show.
                try {

                    final FrameAdLayout layout = ActivityPhotoFrame.this.findViewById(R.id.parent_ad_view);
                    // The house ad goes into the template view and the network banner into the
                    // monetize view of the same container.
                    HouseAds.showNativeBanner(ActivityPhotoFrame.this,layout.getTemplateView(),true,null,null);
                    loadNativeBanner(layout.getMonetizeView());
                }
                catch (Throwable ignored)
                {
                }
            }
        });

    }
}
