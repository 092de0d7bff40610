/*
 * Reports the FFmpeg audio-merge run that EncodeTask starts: each progress callback becomes a
 * percentage on the activity's arc view, and the finish callback ends the save. The run is
 * cancelled once the activity's isCancelled flag is set.
 */
package com.aldaren.videomakerpro.activity;

import java.io.File;

import unnamed.FFmpegCallback;
import unnamed.FFmpegRunner;

class EncodeProgressListener extends FFmpegCallback {
    final File       tempFile;
    final File       outputFile;
    final int        totalFrames;
    final EncodeTask encodeTask;

    EncodeProgressListener(EncodeTask encodeTask, int totalFrames, File tempFile, File outputFile) {
        this.encodeTask  = encodeTask;
        this.totalFrames = totalFrames;
        this.tempFile    = tempFile;
        this.outputFile  = outputFile;
    }

    private void updateProgress(float progress) {
        // Update progress
        if (encodeTask.activity.progressView != null) {
            encodeTask.activity.progressView.setText((int) progress + "%");
            encodeTask.activity.progressView.setProgress((int) progress);
            // This listener only serves the audio step, so the label stays at 1/2; showFinalResult
            // later sets 2/2.
            encodeTask.activity.progressView.setBottomText("1/2");
        }
    }

    @Override
    public void onFinished(long executionId) {
        // Audio merging finished
        encodeTask.activity.isSaving = false;
        // Output
        encodeTask.finishOutput(tempFile, outputFile);
        // finishOutput runs first so that the file check in the posted result sees the copied
        // output.
        encodeTask.postResult(outputFile);
    }

    @Override
    public void onProgress(long executionId, int progress) {
        // Cancel the FFmpeg run when the user exits the screen
        if (encodeTask.activity.isCancelled) {
            FFmpegRunner.cancel(executionId);
            return;
        }
        // You cannot calculate unless you know the total
        if (totalFrames == 0) {
            return;
        }
        // EncodeTask passes units * 1000 as totalFrames, so with 6000 and progress 3000 the value
        // is 50.
        float value = (float) progress / totalFrames * 100F;
        float percent = value >= 100F ? 100F : value;
        encodeTask.activity.runOnUi(() -> updateProgress(percent));
    }
}
