/*
 * Ad callback for the video maker taps: once the ad is dismissed, it opens ActivityPickImage for
 * result with request code 1001, which ActivityMainMenu.onActivityResult handles.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

class PickImageAdCallback extends AdActivity.BaseAdCallback {
    final ActivityMainMenu menu;

    PickImageAdCallback(ActivityMainMenu menu) {
        // menu supplies the enclosing instance for the inner BaseAdCallback class.
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onAdDismissed(AdNetwork adNetwork) {
        Intent intent = new Intent(menu,
                ActivityPickImage.class);
        menu.startActivityForResult(intent, 1001);
    }
}
