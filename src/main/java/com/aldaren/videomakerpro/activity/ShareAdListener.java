package com.aldaren.videomakerpro.activity;

import androidx.appcompat.app.AdActivity;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;

/**
 * Opens the share screen for the saved video once the ad step is over.
 */
class ShareAdListener extends AdActivity.BaseAdCallback
{
    final        String path;
    final SaveVideoActivity activity;

    ShareAdListener(SaveVideoActivity activity, String path) {
        activity.super();
        this.activity = activity;
        this.path     = path;
    }

    @Override
    public void onAdDismissed(AdNetwork adNetwork) {
        // Only continue while the activity is still usable
        if (ActivityUtils.isAlive(activity)) {
            // Call action Share (and finish current activity)
            activity.openShare(path);
            // This screen is finished only when the alive check passes, right after the share
            // screen is started.
            activity.finish();
        }
    }
}
