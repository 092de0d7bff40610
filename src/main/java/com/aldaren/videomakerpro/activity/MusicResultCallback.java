package com.aldaren.videomakerpro.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;

/**
 * Sends the chosen path back as the activity result once the ad is dismissed.
 */
class MusicResultCallback extends AdActivity.BaseAdCallback {
    final BackgroundMusicActivity activity;
    final String path;

    MusicResultCallback(
            BackgroundMusicActivity activity, String path) {
        // BaseAdCallback is an inner class of AdActivity, so its constructor needs an enclosing
        // instance, supplied here by the activity.
        activity.super();
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onAdDismissed(AdNetwork ad) {
        // Skips setting the result when the activity is no longer alive by the time the ad closes.
        if (ActivityUtils.isAlive(activity)) {
            try {
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                Intent data = new Intent();
                // The caller reads the result as a string list under output, here always holding
                // exactly one path.
                data.putStringArrayListExtra("output", list);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } catch (Throwable ignored) {
            }
        }
    }
}
