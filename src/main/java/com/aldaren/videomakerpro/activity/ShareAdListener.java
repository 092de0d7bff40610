package com.aldaren.videomakerpro.activity;

import androidx.appcompat.app.AdActivity;

import unnamed.ActivityChecker;
import unnamed.AdNetwork;

/**
 * Opens the share screen for the saved video from callback c.
 */
class ShareAdListener extends AdActivity.d
{
    final        String path;
    final SaveVideoActivity activity;

    ShareAdListener(SaveVideoActivity activity, String path) {
        activity.super();
        this.activity = activity;
        this.path     = path;
    }

    @Override
    public void c(AdNetwork adNetwork) {
        // Only continue while the activity is still usable
        if (ActivityChecker.isAlive(activity)) {
            // Call action Share (and finish current activity)
            activity.openShare(path);
            // This screen is finished only when the alive check passes, right after the share
            // screen is started.
            activity.finish();
        }
    }
}
