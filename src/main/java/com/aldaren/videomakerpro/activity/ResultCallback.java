/*
 * Ad callback that, once the ad is dismissed, returns the photo editor's current path list under
 * "KEY_DATA_RESULT" with RESULT_OK and closes the editor.
 */
package com.aldaren.videomakerpro.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

// Returns the edited paths to the caller once the ad step is done
class ResultCallback extends AdActivity.BaseAdCallback
{
    final ActivityPhotoEditor photoEditor;

    ResultCallback(ActivityPhotoEditor photoEditor)
    {
        // BaseAdCallback is an inner class of AdActivity, so its constructor needs an enclosing
        // instance, supplied here through the qualified super call.
        photoEditor.super();
        this.photoEditor = photoEditor;
    }

    @Override
    public void onAdDismissed(AdNetwork network)
    {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("KEY_DATA_RESULT", photoEditor.templatePaths);
        photoEditor.setResult(Activity.RESULT_OK, intent);
        photoEditor.finish();
    }
}
