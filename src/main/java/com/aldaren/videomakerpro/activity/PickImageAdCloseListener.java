package com.aldaren.videomakerpro.activity;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

/**
 * AdActivity.BaseAdCallback is an inner class of AdActivity, and pickImage.super() makes
 * pickImage its enclosing instance.
 */
class PickImageAdCloseListener extends AdActivity.BaseAdCallback {
    final ActivityPickImage pickImage;

    PickImageAdCloseListener(ActivityPickImage pickImage) {
        pickImage.super();
        this.pickImage = pickImage;
    }

    /**
     * Finishes the picker with the gallery result, not flagged as coming from the camera.
     */
    @Override
    public void onAdDismissed(AdNetwork network) {
        pickImage.finishWithResult(false);
    }
}
