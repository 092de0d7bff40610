/*
 * Runs the save path end to end. TransitionSettings is filled with two generated photos,
 * SaveVideoActivity or VideoMakerService encodes them, and ffprobe reads the output back, so
 * ffmpeg and ffprobe must be on the PATH. Encoding runs on background threads, so await alternates
 * sleeping with idling the main looper until a condition holds. ScaleConfig.scale is a
 * process-wide static: each test lowers it to shorten the video, and tearDown restores the value
 * read when the test instance was created.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldaren.videomakerpro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import unnamed.AppConfig;
import unnamed.ScaleConfig;
import unnamed.StorageUtils;
import unnamed.TransitionSettings;
import unnamed.VideoMakerEvent;

/**
 * Saves a slideshow of two solid photos at 64x64 through SaveVideoActivity (and VideoMakerService)
 * with the real encoder and Debian's ffmpeg, and reads the result back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read at construction, before setUp changes it, so tearDown can restore it.
     */
    private final float scale = ScaleConfig.scale;
    private File outputDir;
    private File tempFile;

    @Before
    public void setUp() throws Exception {
        // The singleton is reset before adding, so the video holds exactly the red and blue pages.
        TransitionSettings.getInstance().reset();
        TransitionSettings.getInstance().addPages(new ArrayList<>(Arrays.asList(photo("red", Color.RED), photo("blue", Color.BLUE))));
        // Two seconds a photo: 2 * 30 - 15 = 45 frames
        ScaleConfig.scale = 2;
        // Encoding writes the temporary file first, and the finished video lands in the output
        // folder. The tests expect one file in the output folder and the temporary file gone.
        outputDir = StorageUtils.getOutputDir(app, AppConfig.OUTPUT_FOLDER);
        tempFile = new File(StorageUtils.getWorkDir(app, ".video"), "temp_video.mp4");
    }

    @After
    public void tearDown() {
        ScaleConfig.scale = scale;
    }

    @Test
    public void savesTheFramesIntoTheOutputFolderAndOkOpensTheShareScreen() throws Exception {
        // No music, so the save encodes only the frames.
        SaveVideoActivity activity = save(null);
        Dialog dialog = awaitDialog();

        File video = onlyOutput();
        // The name is Video_, eight digits, an underscore, six digits and .mp4.
        assertTrue(video.getName().matches("Video_\\d{8}_\\d{6}\\.mp4"));
        // One video stream of 64x64 with 45 frames and no audio line. The 64 comes from the
        // KEY_INDEX that save passes.
        assertEquals("video,64,64,45", probe(video));
        // The temporary file is removed once the video is in the output folder, and the media
        // scanner was given the final path.
        assertFalse(tempFile.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        assertEquals(activity.getString(R.string.dialog_title_video_saved),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // OK on the saved dialog starts ActivityShare with the video path and finishes the save
        // screen.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getPath(), share.getStringExtra("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mergesTheMusicIntoTheVideo() throws Exception {
        save(tone());
        awaitDialog();

        // -shortest: the music ends with the 3 seconds of video
        String streams = probe(onlyOutput());
        // Only the start of the output is fixed, since the frame count is not asserted here. The
        // audio stream follows on its own line.
        assertTrue(streams, streams.startsWith("video,64,64,"));
        assertTrue(streams, streams.contains("\naudio,"));
        assertFalse(tempFile.exists());
    }

    @Test
    public void backThenYesCancelsAndLeavesNoFile() throws Exception {
        // Some minutes of video: still encoding when cancelled
        ScaleConfig.scale = 200;
        SaveVideoActivity activity = save(null);
        // Waiting until the temporary file exists makes sure encoding has begun before back is
        // pressed.
        await(tempFile::exists);

        activity.onBackPressed();
        // Back shows a confirm dialog, and its negative button is the one that cancels the save.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The temporary file disappearing marks the cancel as done, and no video may have reached
        // the output folder.
        await(() -> !tempFile.exists());

        assertEquals(0, outputDir.list().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceSavesTheVideoAndPostsTheDoneEvent() throws Exception {
        List<VideoMakerEvent> events = new ArrayList<>();
        Object subscriber = new EventListener(events);
        EventBus.getDefault().register(subscriber);
        try {
            // start only records the service intent. The test builds the service from that
            // recorded intent and delivers it as start id 1.
            VideoMakerService.start(app, null, 64);
            ServiceController<VideoMakerService> service = Robolectric.buildService(VideoMakerService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The service must be in the foreground with a notification while it works.
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

            await(VideoMakerService::isDone);

            // The last event posted carries type 3 and the path of the one file in the output
            // folder.
            VideoMakerEvent done = events.get(events.size() - 1);
            assertEquals(3, done.type);
            assertEquals(onlyOutput().getPath(), done.path);
            assertTrue(probe(onlyOutput()).startsWith("video,64,64,"));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void serviceCancelDuringTheMusicMergeReportsNoVideo() throws Exception {
        List<VideoMakerEvent> events = new ArrayList<>();
        EventListener subscriber = new EventListener(events);
        EventBus.getDefault().register(subscriber);
        try {
            // With music, so the service reaches the merge step the listener waits for.
            VideoMakerService.start(app, tone(), 64);
            ServiceController<VideoMakerService> service = Robolectric.buildService(VideoMakerService.class,
                    shadowOf(app).getNextStartedService());
            // The notification's Cancel, as soon as the merge starts
            subscriber.onMerge = () -> service.get().onStartCommand(new Intent().putExtra("action_id", 2), 0, 2);
            // The hook is set before create so it is in place for the first event. Since EventBus
            // by default calls subscribers on the posting thread, the cancel arrives from
            // whichever thread posted the merge event.
            service.create().startCommand(0, 1);

            // onMerge is cleared when the hook fires, so this waits both for the cancel to have
            // been sent and for the temporary file to be removed.
            await(() -> subscriber.onMerge == null && !tempFile.exists());

            VideoMakerEvent last = events.get(events.size() - 1);
            // A cancelled run still ends with a type 3 event, but with no path, and the service no
            // longer reports converting.
            assertEquals(3, last.type);
            assertNull(last.path);
            assertFalse(VideoMakerService.isConverting());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** EventBus needs a public subscriber class. */
    public static class EventListener {
        /**
         * Shared with the test, which reads its last entry. Events are added on the thread that
         * posts them.
         */
        private final List<VideoMakerEvent> events;
        /**
         * Set by a test to run once, when the first event with addingSound arrives. Null means
         * nothing to run.
         */
        Runnable onMerge;

        EventListener(List<VideoMakerEvent> events) {
            this.events = events;
        }

        @Subscribe
        public void onEvent(VideoMakerEvent event) {
            events.add(event);
            if (event.addingSound && onMerge != null) {
                // Cleared before running, so an event posted while the hook runs cannot start it a
                // second time.
                Runnable run = onMerge;
                onMerge = null;
                run.run();
            }
        }
    }

    private SaveVideoActivity save(String music) {
        // A null music path puts a null KEY_FILE_PATH extra. KEY_INDEX 64 gives the 64x64 frames
        // that probe reports.
        Intent intent = new Intent(app, SaveVideoActivity.class).putExtra("KEY_FILE_PATH", music).putExtra("KEY_INDEX", 64);
        return Robolectric.buildActivity(SaveVideoActivity.class, intent).setup().get();
    }

    // Runs the main looper while the background work goes on, until the condition holds
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1200 rounds of 50 ms, about a minute. The sleep lets background work advance, and
        // the idle runs what it posted to the main thread. The final check fails with a message on
        // timeout.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Dialog awaitDialog() throws InterruptedException {
        // Package-visible so VideoMakerActivityTest can wait for the saved dialog of a save it
        // starts.
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    // A tone of 5 s
    private String tone() throws Exception {
        File music = new File(app.getFilesDir(), "tone.mp3");
        // Uses ffmpeg's lavfi sine source, and -y overwrites a file left by an earlier run. A
        // non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=5",
                music.getPath()).start().waitFor());
        return music.getPath();
    }

    private File onlyOutput() {
        File[] files = outputDir.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    // "codec_type,width,height,frames" of each stream, one a line
    static String probe(File video) throws Exception {
        // -count_frames makes ffprobe decode every frame so nb_read_frames is a real count, and
        // csv=p=0 drops the section name from each line.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=codec_type,width,height,nb_read_frames", "-of", "csv=p=0", video.getPath()).start();
        // The \A delimiter makes the whole output one token. Empty output makes next throw
        // NoSuchElementException.
        return new Scanner(process.getInputStream()).useDelimiter("\\A").next().trim();
    }

    /** A solid 32x32 photo in the app's files. */
    static String photo(String name, int color) throws Exception {
        // Written into the app's files directory under the given name, so reusing a name
        // overwrites the earlier photo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
