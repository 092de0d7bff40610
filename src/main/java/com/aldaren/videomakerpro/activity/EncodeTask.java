package com.aldaren.videomakerpro.activity;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.FFmpegRunner;
import unnamed.MediaStoreUtils;
import unnamed.PathHelper;
import unnamed.StorageUtils;
import unnamed.VideoEncoder;

/**
 * Background job that encodes every frame into a temporary MP4. It then either merges audio
 * through FFmpeg or moves the temporary file to the dated output path.
 */
class EncodeTask implements Runnable
{
    final SaveVideoActivity activity;

    EncodeTask(SaveVideoActivity activity) {
        this.activity = activity;
    }

    final void postResult(File outputFile) {
        // Show the final result when the encoding process is complete
        activity.runOnUi(() -> showFinalResult(outputFile));
    }

    private void showFinalResult(File outputFile) {
        if (activity.progressView != null) {
            // Update Progress
            activity.progressView.setText("100%");
            activity.progressView.setProgress(100);
            // "2/2" is shown at the end even when no audio was merged, in which case the earlier
            // steps showed "1/1".
            activity.progressView.setBottomText("2/2");
        }
        // Check output file
        if (PathHelper.isValidFile(outputFile)) {
            // Register the saved video
            MediaStoreUtils.scanFile(activity, outputFile.getPath());
            // Display a dialog indicating that the video has been saved successfully
            activity.showSavedDialog(outputFile.getPath());
        } else {
            // An error occurred while saving. Display an error dialog.
            activity.showSaveErrorDialog();
        }
    }

    private void updateEncodeProgress(int progress, boolean audioMerging) {
        // Update progress
        if (activity.progressView != null) {
            activity.progressView.setText(progress + "%");
            activity.progressView.setProgress(progress);
            activity.progressView.setBottomText("1/" + (audioMerging ? "2" : "1"));
        }
    }

    /**
     * Resets the arc to 0% and step 1/2 before FFmpeg starts. Completion is handled in
     * EncodeProgressListener.onFinished.
     */
    private void mergeAudio(File outputFile, File tempFile, int totalFrames) {
        // Display progress telling users that the audio process is in progress
        if (activity.progressView != null) {
            activity.progressView.setText("0%");
            activity.progressView.setProgress(0);
            activity.progressView.setBottomText("1/2");
        }
        // Execute
        final String outputPath = outputFile.getPath();
        // Get command
        String[] command    = FFmpegActivity.buildMergeCommand(tempFile.getPath(), activity.inputPath, true, outputPath);
        EncodeProgressListener listener = new EncodeProgressListener(this, totalFrames, tempFile, outputFile);
        // Performing operations
        FFmpegRunner.executeAsync(command, listener);
    }

    /**
     * Copy errors are swallowed, and the result depends only on whether target is a valid file
     * afterwards. A target that is already valid therefore returns true even when source is not.
     */
    private boolean copyIfValid(File source, File target) {
        // Try to copy the source to the target
        if (PathHelper.isValidFile(source)) {
            try {
                PathHelper.copy(source, target);
            } catch (Throwable ignore) {
                // Ignore and check target file
            }
        }
        return PathHelper.isValidFile(target);
    }

    final void finishOutput(File temp, File output) {
        // A missing output, or one under 5120 bytes (5 KB), counts as not written, so the
        // temporary file is copied over it.
        if (!output.exists() || output.length() < 5120L) {
            // When the copy fails, the temporary file is kept rather than deleted.
            if (!copyIfValid(temp, output)) {
                return;
            }
        }
        PathHelper.delete(temp);
    }

    @Override
    public void run() {
        // Flags are reset first so that a previously cancelled run does not stop this one.
        activity.isCancelled = false;
        activity.isSaving = true;
        // Working directory for the temporary file
        File intermediateDir = StorageUtils.getWorkDir(activity, ".video");
        // Temporary encoder output file
        File tempFile = new File(intermediateDir, "temp_video.mp4");
        // Get current date to create a filename
        String fileName = "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        // New output file including directory
        File outputFile = new File(StorageUtils.getOutputDir(activity, AppConfig.OUTPUT_FOLDER), fileName);

        // Determine the total number of frames in the video
        activity.videoProcessor.releaseBitmaps();
        int totalFrames = activity.videoProcessor.getFrameCount();
        // Total used for the audio merge progress
        int units  = activity.videoProcessor.pixelsToUnits(totalFrames);
        // Example: 12 units give 12000, the total that merge progress is measured against.
        int duration = units * 1000;
        // Check if you need audio
        boolean audioMerging = !TextUtils.isEmpty(activity.inputPath) && PathHelper.isValidFile(new File(activity.inputPath));
        // Encoding system
        VideoEncoder encoder = null;
        try {
            // Set size
            int width = activity.resolution;
            int height = activity.resolution;
            activity.videoProcessor.enableTransitions();
            // Initialise the encoder to write the temporary file
            encoder = new VideoEncoder(tempFile, width, height);
            // Start encoding
            encoder.start();

            // Create frames for output videos
            int lastProgress = 0;
            for (int i = 0; i < totalFrames; i++) {
                if (activity.isCancelled) {
                    // Stop encoding
                    activity.videoProcessor.enableTransitions();
                    activity.videoProcessor.releaseBitmaps();
                    encoder.cancel();
                    return;
                }
                // Integer percent of frames done. Example: frame 45 of 300 gives 15. An update is
                // posted only when this value changes, so there are at most about 100 posts per
                // run.
                int currentProgress = (int) (((float) i/totalFrames) * 100F);
                if (currentProgress != lastProgress) {
                    activity.runOnUi(() -> updateEncodeProgress(currentProgress, audioMerging));
                    lastProgress = currentProgress;
                }
                encoder.encodeFrame(i);
            }
            // Finish encoding
            encoder.finish();
            activity.videoProcessor.enableTransitions();
        } catch (Throwable ex) {
            // Any encoder failure drops the temp file, so the temp-file check below ends the save.
            if (encoder != null) {
                encoder.cancel();
            }
            activity.videoProcessor.enableTransitions();
        }
        // Bitmaps were cached at the video size: the preview loads its own again
        activity.videoProcessor.releaseBitmaps();
        // Check temporary files
        if (activity.isCancelled || !PathHelper.isValidFile(tempFile)) {
            // Changes not saved
            activity.isSaving = false;
            // No dialog is shown on this path, and clearing isSaving lets the user leave without
            // confirmation.
            return;
        }
        // Check if music file is required, run on UI Thread for FFmpeg use
        if (audioMerging) {
            // Merge audio
            activity.runOnUi(() -> mergeAudio(outputFile, tempFile, duration));
        } else {
            // Finished saving video
            activity.isSaving = false;
            // Output
            finishOutput(tempFile, outputFile);
            // finishOutput runs on this worker thread, and only displaying the result is passed to
            // runOnUi.
            postResult(outputFile);
        }
    }
}
