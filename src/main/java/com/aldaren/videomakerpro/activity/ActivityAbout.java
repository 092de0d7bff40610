/*
 * Shows the about screen: a toolbar whose back arrow takes the same path as the system back key, a
 * launcher icon chosen by device language, a fixed version label, and buttons for feedback and the
 * privacy policy. Back presses never call the superclass, so leaving the screen depends on
 * showInterstitialAt from SuperActivity.
 */
package com.aldaren.videomakerpro.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.aldaren.videomakerpro.R;

import java.util.Locale;

import unnamed.AppStatus;
import unnamed.AppUtil;
import unnamed.AdUnitIds;

public class ActivityAbout extends SuperActivity implements View.OnClickListener {

    private final View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called; the negative AD_DELAY is passed straight to
        // showInterstitialAt.
        showInterstitialAt(-AdUnitIds.AD_DELAY);
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the view id tells which one was tapped; any other
        // id does nothing.
        int id = v.getId();

        if (id == R.id.btnFeedback) {
            sendFeedback();
        }
        else if(id == R.id.btnPrivacy) {
            AppUtil.openLink(this,AdUnitIds.PRIVACY_POLICY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_about);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        // Sends the toolbar arrow to onBackPressed so it takes the same interstitial path as the
        // back key.
        toolbar.setNavigationOnClickListener(backClickListener);

        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnPrivacy).setOnClickListener(this);

        String lang = Locale.getDefault().getLanguage();
        // Only the language code "vi" selects the Vietnamese icon; every other language gets the
        // English one.
        int resId = lang != null && lang.equals("vi") ? R.drawable.ic_launcher_vi : R.drawable.ic_launcher_en;

        ImageView imageView = findViewById(R.id.image_icon);
        imageView.setImageResource(resId);

        TextView labelApp = findViewById(R.id.app_version);
        labelApp.setText("v2.1.1");

        // Grey out the pro badge when the pro version is not active
        imageView = findViewById(R.id.image_pro_version);
        if(imageView != null && !AppStatus.isProVersion(this)) {
            // Applies an opaque grey tint (alpha 0xff, each colour channel 0xaa) over the badge
            // image.
            ImageViewCompat.setImageTintList(imageView,ColorStateList.valueOf(0xffaaaaaa));
        }
    }
}
