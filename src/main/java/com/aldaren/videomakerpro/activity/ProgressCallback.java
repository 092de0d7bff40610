/*
 * Receives FFmpeg events for one audio job, updating the shared progress dialog and, on success,
 * handing off to DelayedFinishTask on the UI thread.
 */
package com.aldaren.videomakerpro.activity;

import java.io.File;

import unnamed.ActivityUtils;
import unnamed.FFmpegCallback;
import unnamed.ProgressDialogHelper;

class ProgressCallback extends FFmpegCallback {
    final int durationMs;
    final File file;
    final BackgroundMusicActivity activity;

    ProgressCallback(BackgroundMusicActivity activity, int durationMs, File file) {
        this.activity = activity;
        this.durationMs = durationMs;
        this.file = file;
    }

    @Override public void onSuccess(long executionId) {
        // Nothing is done if the activity is gone, so no result is set after it has closed.
        if (ActivityUtils.isAlive(activity)) {
            ProgressDialogHelper.getInstance(activity).dismiss();
            activity.runSafelyOnUi(new DelayedFinishTask(this));
        }
    }

    @Override
    public void onFailure(long executionId, String message) {
        // Deletes any partial output so it is not picked up later, and leaves the picker open.
        ProgressDialogHelper.getInstance(activity).dismiss();
        try {
            if (activity.outputFile != null && activity.outputFile.exists()) {
                activity.outputFile.delete();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onProgress(long executionId, int processedMs) {
        // Float division: 7500 of 15000 ms gives 50. A zero duration gives infinity, which the cap
        // turns into 100, or NaN when nothing is processed, which the int cast turns into 0.
        float progress = (processedMs / (float) durationMs) * 100.0f;
        if (progress > 100.0f) {
            progress = 100.0f;
        }
        ProgressDialogHelper.getInstance(activity).setProgress((int) progress);
    }
}
