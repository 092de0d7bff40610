package androidx.appcompat.mediapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AdActivity;

import java.io.File;

import unnamed.AdNetwork;
import unnamed.ActivityUtils;

/**
 * Result of selected file
 */
class FileResultCallback extends AdActivity.BaseAdCallback {
    final File file;
    final OptionPickerActivity activity;

    FileResultCallback(OptionPickerActivity activity, File file) {
        activity.super();
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onAdDismissed(AdNetwork adNetwork) {
        // The file comes back as a file Uri with RESULT_OK once the ad step is over, while the
        // activity is still alive.
        if (ActivityUtils.isAlive(activity)) {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
