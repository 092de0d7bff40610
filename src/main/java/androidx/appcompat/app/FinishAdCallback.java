/*
 * Ad callback that finishes the given activity on dismissal; BaseAdCallback records display
 * analytics.
 */
package androidx.appcompat.app;

import unnamed.AdNetwork;

class FinishAdCallback extends AdActivity.BaseAdCallback {
    final AdActivity activity;

    FinishAdCallback(AdActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAdDismissed(AdNetwork network) {
        this.activity.finish();
    }
}
