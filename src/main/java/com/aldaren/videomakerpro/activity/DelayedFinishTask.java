package com.aldaren.videomakerpro.activity;

/**
 * Runs after a successful FFmpeg run and returns the processed file when it looks complete, or
 * else the original file.
 */
class DelayedFinishTask implements Runnable {
    final ProgressCallback callback;

    DelayedFinishTask(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Output counts only if it exists and is over 10 KiB (10240 bytes); a 4 KB result
            // falls back to the source path.
            if (callback.activity.outputFile != null &&
                    callback.activity.outputFile.exists() &&
                    callback.activity.outputFile.length() > 10 * 1024) {
                callback.activity.finishWithPath(callback.activity.outputFile.getPath());
            } else {
                callback.activity.finishWithPath(callback.file.getPath());
            }
        } catch (Throwable ignored) {
        }
    }
}
