package androidx.appcompat.mediapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AdActivity;

import java.io.File;

import unnamed.AdNetwork;
import unnamed.AdPolicy;

/**
 * Result of selected file
 */
class FileResultCallback extends AdActivity.d {
    final File file;
    final OptionPickerActivity activity;

    FileResultCallback(OptionPickerActivity activity, File file) {
        activity.super();
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onAdShown(AdNetwork adNetwork) {
        // The file comes back as a file Uri with RESULT_OK only when AdPolicy.canShowAd allows it.
        // Otherwise the activity stays open.
        if (AdPolicy.canShowAd(activity)) {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
