/*
 * Runs AppInitializer before the ad application's own setup, then gives MediaGlideModule its media
 * delegate.
 */
package com.aldaren.videomakerpro.activity;

import androidx.appcompat.app.AdApplication;
import androidx.appcompat.mediapicker.glide.MediaGlideModule;

import unnamed.AppInitializer;
import unnamed.MediaDelegate;

public class MyApplication extends AdApplication {

    @Override
    public void onCreate() {
        AppInitializer.init();
        super.onCreate();
        MediaGlideModule.setDelegate(new MediaDelegate());
    }
}
