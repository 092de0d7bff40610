/*
 * Splash screen that names its default ad networks, decorates the layout with a language-specific
 * icon, asset fonts and a version label, then hands control to startSplashSequence. When the base
 * class calls proceedToMain, it opens the main menu and closes itself.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.SplashOpenAdActivity;

import com.aldaren.videomakerpro.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.AdNetwork;

public class SplashActivity extends SplashOpenAdActivity
{
    @Override
    protected List<AdNetwork> getDefaultAdNetworks() {
        // Returns exactly two networks, ADM then MAD.
        return Arrays.asList(AdNetwork.ADM, AdNetwork.MAD);
    }

    @Override
    protected void onSetupDone() {
        super.onSetupDone();
    }

    @Override
    protected void proceedToMain() {
        try {
            startActivity(new Intent(this, ActivityMainMenu.class));
            // finish runs only after startActivity returns; if starting the menu throws, the error
            // is swallowed and the splash stays open.
            finish();
        } catch (Throwable ignore) {
            // Ignore failures to start the main screen
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Any failure while decorating the splash is ignored so that startSplashSequence still runs.
        try {
            // Pick the launcher icon for the device language
            String lang = Locale.getDefault().getLanguage();
            int imgId = R.drawable.ic_launcher_en;
            // Only a language code of exactly "vi" picks the Vietnamese icon; every other language
            // keeps the English one.
            if (lang != null && lang.equals("vi")) {
                imgId = R.drawable.ic_launcher_vi;
            }
            ImageView iconView = findViewById(R.id.image_icon);
            iconView.setImageResource(imgId);

            // Font design
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DancingScript-Bold.ttf");
            Typeface typefaceCopyRight = Typeface.createFromAsset(getResources().getAssets(), "fonts/EvilIcons.ttf");

            // Apply fonts to the texts
            TextView titleView = findViewById(R.id.app_title);
            titleView.setTypeface(typeface);

            TextView copyrightView = findViewById(R.id.app_copyright);
            copyrightView.setTypeface(typefaceCopyRight);

            TextView appVersion = findViewById(R.id.app_version);
            appVersion.setText("v2.1.1");
            appVersion.setTypeface(typeface);
        } catch (Throwable ignore) {

        }
        // Continue the splash sequence
        startSplashSequence();
    }
}
