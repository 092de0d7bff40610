/*
 * Runs a video export as a foreground service. start() sends a start intent, and onStartCommand
 * posts the progress notification and launches VideoExportTask. In the background, the task
 * encodes the frames supplied by TransitionSettings into a temporary MP4. It then merges the
 * chosen audio with FFmpeg and moves the result into the output folder. Progress and the final
 * result go both to one notification id and to EventBus as VideoMakerEvent objects. Static fields
 * expose the export phase and saved path to other screens, and the notification's cancel action
 * stops both the task and the service.
 */
package com.aldaren.videomakerpro.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.aldaren.videomakerpro.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.AsyncTaskExecutor;
import unnamed.FFmpegCallback;
import unnamed.FFmpegRunner;
import unnamed.MediaStoreUtils;
import unnamed.NumberUtils;
import unnamed.StorageUtils;
import unnamed.AppConfig;
import unnamed.VideoMakerEvent;
import unnamed.VideoEncoder;
import unnamed.TransitionSettings;

public class VideoMakerService extends Service {

    /**
     * Export phase shared with callers: 0 after start, 1 while progress is reported, 3 when
     * finished and 4 after a cancel. Because it is static, only one export is tracked at a time.
     */
    private static int state;
    /**
     * Path of the last export that passed the size check; start does not clear it.
     */
    private static String savedPath;
    /**
     * Set when the app's task is removed. Later progress notifications pass it as clear_task to
     * SaveVideoActivity, and start resets it.
     */
    private static boolean clearTaskOnLaunch;
    private NotificationManager notificationManager;
    private VideoExportTask exportTask;

    /**
     * EventBus errors are swallowed so that reporting can never break the export or a lifecycle
     * callback.
     */
    private static void postEvent(Object obj) {
        try {
            EventBus.getDefault().post(obj);
        } catch (Throwable e) {
        }
    }

    /**
     * A null context makes this a no-op. Resetting the state here lets isConverting and isDone
     * describe the new export before the service runs.
     */
    public static void start(Context context, String audioPath, int videoQuality) {
        if (context == null) {
            return;
        }

        clearTaskOnLaunch = false;
        state = 0;

        Intent intent = new Intent(context, VideoMakerService.class);
        intent.putExtra("action_id", 0x01);
        intent.putExtra("audio_path", audioPath);
        intent.putExtra("video_quality", videoQuality);

        // startForegroundService requires the service to call startForeground soon afterwards;
        // onStartCommand does so through updateNotification with forStart set.
        ContextCompat.startForegroundService(context, intent);
    }

    public static boolean isConverting() {
        return state == 0x01;
    }

    public static boolean isDone() {
        return state == 0x03 || state == 0x04;
    }

    public static String getSavedPath() {
        return savedPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            String audioPath;
            int videoSize;

            // Action 1 starts an export and 2 cancels it; any other value, including a missing
            // extra (-1), only shows the foreground notification.
            switch (intent.getIntExtra("action_id", -0x01)) {
                case 0x01:
                    updateNotification(true, 0, 0, true, null, null);
                    state = 0;
                    audioPath = intent.getStringExtra("audio_path");
                    videoSize = intent.getIntExtra("video_quality", 720);
                    // exportTask is replaced on each start, so cancelExport reaches only the task
                    // stored last.
                    exportTask = new VideoExportTask(this, audioPath, videoSize);
                    AsyncTaskExecutor.executeOnThreadPool(exportTask, new Void[0]);
                    break;
                case 0x02:
                    // State 4 is set before cancelling, so isDone is already true when the event 3
                    // with a null path reaches listeners.
                    state = 0x04;
                    // AsyncTask skips onPostExecute for a cancelled task, so mergeAudio never runs
                    // after this.
                    cancelExport();
                    postEvent(new VideoMakerEvent(3, null));
                    stopForeground(true);
                    stopSelf();
                    break;
                default:
                    startForegroundNotification();
                    break;
            }
        }

        // The system does not restart the service after killing it, so an interrupted export is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void cancelExport() {
        if (exportTask != null) {
            exportTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        // Runs after stopSelf on both the cancel path and the result path; event 4 tells listeners
        // the service is gone.
        TransitionSettings.getInstance().releaseBitmaps();
        postEvent(new VideoMakerEvent(4, null));
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The service itself is not stopped here. It only marks future progress notifications to
        // clear the task and posts event 4.
        clearTaskOnLaunch = true;
        postEvent(new VideoMakerEvent(4, null));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void startForegroundNotification() {
        try {
            NotificationCompat.Builder builder = createProgressBuilder();
            ensureChannel(notificationManager);
            startForeground(0x03E9, builder.build());
        } catch (Throwable e) {
        }
    }

    /**
     * Each update rebuilds the notification from createProgressBuilder, so the default title, text
     * and cancel action come back unless title or content override them. Only the first call, from
     * onStartCommand, sets forStart to promote the service to the foreground.
     */
    private void updateNotification(boolean forStart, int maxProgress, int currProgress,
                                    boolean isIndeterminate, String title, String content) {
        try {
            if (notificationManager != null) {
                NotificationCompat.Builder builder = createProgressBuilder();
                builder.setProgress(maxProgress, currProgress, isIndeterminate);

                if (!TextUtils.isEmpty(title)) {
                    builder.setContentTitle(title);
                }

                if (!TextUtils.isEmpty(content)) {
                    builder.setContentText(content);
                }

                Notification notification = builder.build();

                if (forStart) {
                    startForeground(0x03E9, notification);
                }

                notificationManager.notify(0x03E9, notification);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * stopForeground(true) removes the progress notification. Posting the result afterwards under
     * the same id leaves it as an ordinary notification that outlives the service. State 3 is set
     * even when notificationManager is null.
     */
    private void showResultNotification(boolean confirmOnTap, String title, String content) {
        try {
            state = 0x03;
            if (notificationManager != null) {
                stopForeground(true);
                stopSelf();
                NotificationCompat.Builder builder = buildResultBuilder(confirmOnTap, title, content);
                builder.setProgress(0x00, 0x00, false);
                notificationManager.notify(0x03E9, builder.build());
            }
        } catch (Throwable th) {
        }
    }

    private NotificationCompat.Builder createProgressBuilder() {
        Intent intent = new Intent(this, SaveVideoActivity.class);
        intent.putExtra("from_notify", true);
        intent.putExtra("clear_task", clearTaskOnLaunch);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 for the activity and 1 for the service intent keep the two PendingIntents
        // distinct.
        PendingIntent mainIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Limited to this app's package; it comes back into onStartCommand as action 2.
        Intent cancelIntent = new Intent(this, VideoMakerService.class)
                .putExtra("action_id", 2)
                .setPackage(getPackageName());
        PendingIntent cancelPendingIntent = PendingIntent.getService(this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm_my_channel_id")
                .addAction(R.drawable.ic_notification_stopservice, getString(R.string.dialog_button_cancel), cancelPendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.dialog_message_process_save_video))
                .setContentText(getString(R.string.dialog_message_wait))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true)
                .setContentIntent(mainIntent);
        ensureChannel(notificationManager);
        return builder;
    }

    /**
     * The channel is created only once, so an existing channel keeps its settings. Low importance,
     * with sound and vibration off, keeps frequent progress updates quiet.
     */
    private static void ensureChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager != null) {
                if (manager.getNotificationChannel("fcm_my_channel_id") == null) {
                    NotificationChannel channel = new NotificationChannel("fcm_my_channel_id",
                            "Video Maker", NotificationManager.IMPORTANCE_LOW);
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    manager.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * An empty title falls back to "Saved!" and a null content to empty text. Only a successful
     * export passes confirmOnTap, so a failed one has no tap target.
     */
    private NotificationCompat.Builder buildResultBuilder(boolean confirmOnTap, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm_my_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(title) ? "Saved!" : title)
                .setContentText(content == null ? "" : content)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true);
        if (confirmOnTap) {
            Intent intent = new Intent(this, ActivityMyVideo.class);
            intent.putExtra("from_notify", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        ensureChannel(notificationManager);

        return builder;
    }

    private static class VideoExportTask extends AsyncTask<Void, String, Void> {

        /**
         * Frame count read in renderFrames; both the render and the merge percentages divide by
         * it.
         */
        private int totalFrames;
        private File savedFile;
        /**
         * Weak so the task does not keep a destroyed service alive; each step returns early once
         * the service is gone.
         */
        private WeakReference<VideoMakerService> serviceRef;
        private String audioPath;
        private int videoQuality;
        /**
         * Set when merging starts; it switches the progress title and the flag sent in progress
         * events.
         */
        private boolean addingSound;
        private boolean audioEnabled;
        /**
         * Last published whole percent. Progress is reported only when it changes, and the value
         * carries over from rendering into merging.
         */
        private int lastPercent;
        private String outputFileName;
        private File tempVideo;
        private File outputFile;

        VideoExportTask(VideoMakerService owner, String audioPath, int videoQuality) {
            serviceRef = new WeakReference<>(owner);

            this.audioPath = audioPath;
            this.videoQuality = videoQuality;

            File workDir = StorageUtils.getWorkDir(owner, ".video");
            tempVideo = new File(workDir, "temp_video.mp4");

            File outputDir = StorageUtils.getOutputDir(owner, AppConfig.OUTPUT_FOLDER);
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // The name follows the pattern Video_yyyyMMdd_HHmmss.mp4 in the default locale, so two
            // exports started in the same second share it.
            outputFileName = "Video_" + date + ".mp4";
            outputFile = new File(outputDir, outputFileName);
            // Deleting a same-named file keeps publishOutput from mistaking a stale file for
            // FFmpeg output.
            outputFile.delete();

            VideoMakerService.postEvent(new VideoMakerEvent(0, null));
        }

        protected Void renderFrames(Void... voids) {
            VideoMakerService service = serviceRef.get();
            Context context = service != null ? service.getApplicationContext() : null;
            if (context == null) {
                return null;
            }

            // Deletes files in the audio work folder unless audioPath ends with their name, so the
            // selected track is kept; a null audioPath deletes them all.
            cleanAudioCache(service);

            TransitionSettings animatorManager = TransitionSettings.getInstance();
            animatorManager.releaseBitmaps();

            totalFrames = animatorManager.getFrameCount();

            VideoEncoder videoCreator = null;
            try {
                // enableTransitions is called before encoding and again on each exit: cancel,
                // success and error.
                animatorManager.enableTransitions();

                videoCreator = new VideoEncoder(tempVideo, videoQuality, videoQuality);
                videoCreator.start();

                long startTime = System.currentTimeMillis();

                // Encodes totalFrames frames, indices 0 through totalFrames - 1.
                for (int frameIndex = 0; frameIndex < totalFrames; frameIndex++) {
                    if (isCancelled()) {
                        videoCreator.cancel();
                        animatorManager.enableTransitions();
                        return null;
                    }
                    // The float cast avoids integer division, which would give 0 for every frame.
                    // With totalFrames 250 and frameIndex 5, this yields 2. The loop tops out at
                    // 99, and 0% is never published because lastPercent starts at 0.
                    int currPercent = (int) ((float) frameIndex / totalFrames * 100);

                    long elapsedTime = (System.currentTimeMillis() - startTime) / 1000;

                    if (currPercent != lastPercent) {
                        lastPercent = currPercent;
                        publishProgress(lastPercent + "%, elapsed time: " + DateUtils.formatElapsedTime(elapsedTime));
                    }

                    videoCreator.encodeFrame(frameIndex);
                }

                // With totalFrames 0 the loop is skipped, and the encoder is finished with no
                // frames.
                videoCreator.finish();

                animatorManager.enableTransitions();
            } catch (Throwable th) {
                // An error drops the partial temp video, so mergeAudio finds none and reports the
                // failure.
                if (videoCreator != null) {
                    videoCreator.cancel();
                }
                animatorManager.enableTransitions();
            }

            return null;
        }

        /**
         * Reached through onProgressUpdate while rendering, and directly from mergeAudio, its
         * FFmpeg callback and finishExport. Any argument means a progress step; an empty call
         * means the export is over.
         */
        protected void updateProgress(String... values) {
            VideoMakerService owner = serviceRef.get();
            // After a cancel, a merge that is still running reports nothing.
            if (owner == null || isCancelled()) {
                return;
            }

            if (values.length > 0) {
                String title = null;
                if (addingSound) {
                    title = owner.getString(R.string.dialog_message_add_sound_to_video);
                }
                owner.updateNotification(false, 100, lastPercent, false, title, values[0]);

                // State 1 makes isConverting true from the first progress step on.
                VideoMakerService.state = 1;
                VideoMakerService.postEvent(new VideoMakerEvent(1, addingSound, lastPercent));
            } else {
                // no progress text means the export has finished
                VideoMakerService.state = 0x03;

                // A result that is missing, never set or under 5 KB counts as a failure and gets
                // the error notification without a tap target.
                if (savedFile != null && savedFile.exists() && savedFile.length() >= 5 * 1024) { // 5KB
                    savedPath = savedFile.getPath();
                    MediaStoreUtils.scanFile(owner.getApplicationContext(), savedPath);
                    VideoMakerService.postEvent(new VideoMakerEvent(3, savedPath));
                    owner.showResultNotification(true, savedFile.getName(), owner.getString(R.string.dialog_message_tap_here));
                } else {
                    VideoMakerService.postEvent(new VideoMakerEvent(3, null));
                    owner.showResultNotification(false, owner.getString(R.string.toast_error), null);
                }
            }
        }

        /**
         * Runs from onPostExecute on the main thread. If the temp video is missing, savedFile
         * stays null and an error is reported. If the audio is missing, the silent video is moved
         * to the output. Otherwise FFmpeg merges them, and if starting it throws, the silent video
         * is used instead.
         */
        protected void mergeAudio(Void aVoid) {
            VideoMakerService service = serviceRef.get();
            Context context = service != null ? service.getApplicationContext() : null;
            if (context == null) {
                return;
            }

            if (tempVideo.exists()) {
                if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                    String outPath = outputFile.getPath();
                    String[] commands = FFmpegActivity.buildMergeCommand(tempVideo.getPath(), audioPath, audioEnabled, outPath);
                    try {
                        addingSound = true;
                        final long startTime = System.currentTimeMillis();
                        // Called directly rather than through publishProgress, so the first merge
                        // step appears at once with the add-sound title.
                        updateProgress("0%, elapsed time: 00:00");

                        FFmpegRunner.executeAsync(commands, new FFmpegCallback() {
                            @Override
                            public void onOutput(long executionId, String output) {
                                try {
                                    int frameCount = 0;

                                    // the current frame number sits between "frame=" and "fps="
                                    int startIndex = output.indexOf("frame=");
                                    int endIndex = output.indexOf("fps=");

                                    // For output such as "frame=  120 fps=30", the text between
                                    // the markers is "  120 ", which trims to 120; with
                                    // totalFrames 240 that gives 50%. A line without "fps=" leaves
                                    // endIndex at -1 and frameCount at 0.
                                    if (startIndex > -0x01) {
                                        startIndex += 6;
                                        if (startIndex < endIndex) {
                                            String frameText = output.substring(startIndex, endIndex).trim();
                                            frameCount = NumberUtils.parseInt(frameText, 0);
                                        }
                                    }

                                    int currPercent = (int) ((float) frameCount / totalFrames * 100);

                                    long elapsedTime = (System.currentTimeMillis() - startTime) / 1000;

                                    if (currPercent != lastPercent) {
                                        lastPercent = currPercent;
                                        updateProgress(lastPercent + "%, elapsed time: " + DateUtils.formatElapsedTime(elapsedTime));
                                    }
                                } catch (Throwable th) {
                                }
                            }

                            @Override
                            public void onFinished(long executionId) {
                                // publishOutput runs first so that savedFile is set before
                                // finishExport reports the result.
                                publishOutput();
                                finishExport();
                            }
                        });
                    } catch (Throwable th) {
                        publishOutput();
                        finishExport();
                    }
                } else {
                    publishOutput();
                    finishExport();
                }
            } else {
                finishExport();
            }
        }

        private void finishExport() {
            try {
                // The half-second pause comes before the final report, on whichever thread calls
                // finishExport.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            TransitionSettings.getInstance().releaseBitmaps();
            updateProgress();
        }

        private void publishOutput() {
            // A file of at least 10 KB is taken as FFmpeg's merged output; anything smaller is
            // replaced by renaming the silent temp video. If that rename fails, savedFile stays
            // null and the export reports an error.
            if (outputFile.exists() && outputFile.length() >= 10 * 1024) {
                // output already present
            } else {
                if (!renameFile(tempVideo, outputFile))
                    return;
            }
            try {
                // The temp video is deleted only once the output file is in place.
                if (tempVideo.exists()) {
                    tempVideo.delete();
                }
            } catch (Throwable th) {
            }

            savedFile = outputFile;
        }

        private boolean renameFile(File source, File target) {
            try {
                // renameTo returns false rather than throwing on most failures, such as a target
                // on another file system; either way the result here is false.
                if (source != null && source.exists() && source.renameTo(target)) {
                    return true;
                }
            } catch (Throwable th) {
            }
            return false;
        }

        private void cleanAudioCache(Context context) {
            File audioDir = StorageUtils.getWorkDir(context, ".audio");
            if (audioDir != null && audioDir.exists()) {
                File[] files = audioDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        try {
                            String fileName = file.getName();
                            if (audioPath == null || !audioPath.endsWith(fileName)) {
                                file.delete();
                            }
                        } catch (Throwable th) {
                        }
                    }
                }
            }
        }

        protected Void doInBackground(Void... voids) {
            // The background phase is renderFrames; its null result is passed on to mergeAudio,
            // which ignores it.
            return renderFrames(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            mergeAudio(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }
    }
}
