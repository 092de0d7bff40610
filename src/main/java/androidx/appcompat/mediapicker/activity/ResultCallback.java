package androidx.appcompat.mediapicker.activity;

import androidx.appcompat.app.AdActivity;

import java.util.ArrayList;

import unnamed.AdNetwork;

class ResultCallback extends AdActivity.BaseAdCallback {
    final MediaPickerActivity activity;
    final ArrayList list;

    ResultCallback(MediaPickerActivity activity, ArrayList list) {
        activity.super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onAdDismissed(AdNetwork network) {
        // A one-item list counts as a single pick and goes to singlePickClass. The list must not be
        // null.
        activity.finishWithResult(list, list.size() == 1);
    }
}
