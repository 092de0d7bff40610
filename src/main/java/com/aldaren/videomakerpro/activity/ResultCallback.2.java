package com.aldaren.videomakerpro.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import java.util.ArrayList;

import unnamed.ActivityStateUtils;
import unnamed.AdNetwork;

/**
 * Finishes the music picker with RESULT_OK and the chosen path as a one-item string list under
 * "output".
 */
class ResultCallback extends AdActivity.d {
    final BackgroundMusicActivity activity;
    final String path;

    ResultCallback(
            BackgroundMusicActivity activity, String path) {
        activity.super();
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void c(AdNetwork ad) {
        // Does nothing if the activity has already finished, since this callback can arrive after
        // that.
        if (!ActivityStateUtils.isFinished(activity)) {
            try {
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                Intent data = new Intent();
                data.putStringArrayListExtra("output", list);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } catch (Throwable ignored) {
            }
        }
    }
}
