/*
 * Waits for the ad shown before a one-path pick to be dismissed, then, if the picker activity is
 * still alive, finishes it with the held list treated as a single pick.
 */
package androidx.appcompat.mediapicker.activity;

import androidx.appcompat.app.AdActivity;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;

class CheckedResultCallback extends AdActivity.BaseAdCallback {
    final MediaPickerActivity activity;
    final ArrayList list;

    CheckedResultCallback(MediaPickerActivity activity, ArrayList list) {
        activity.super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onAdDismissed(AdNetwork network) {
        if (ActivityUtils.isAlive(activity)) {
            activity.finishWithResult(list, true);
        }
    }
}
