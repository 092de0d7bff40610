/*
 * Ad callback for the My Video tap: once the ad is dismissed, it opens ActivityMyVideo from the
 * main menu activity.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

class MyVideoAdCallback extends AdActivity.BaseAdCallback {
    final ActivityMainMenu menu;

    MyVideoAdCallback(ActivityMainMenu menu) {
        // BaseAdCallback is an inner class of AdActivity, so menu is passed as its enclosing
        // instance.
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onAdDismissed(AdNetwork adNetwork) {
        Intent intent = new Intent(menu,
                ActivityMyVideo.class);
        menu.startActivity(intent);
    }
}
