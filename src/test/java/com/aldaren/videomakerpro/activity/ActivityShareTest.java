/*
 * Tests the share screen over a one-second MP4 that the ffmpeg command-line tool writes into the
 * app's output folder before each test. ffmpeg must be on the PATH or setUp fails. open() starts
 * the activity with the video path in the "path" extra and runs the main-looper work it posts.
 * sent() unwraps a chooser to the real send intent, so share tests can check its action, extras
 * and target package.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.aldaren.videomakerpro.R;
import com.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.StorageUtils;

/**
 * The share screen over a small MP4 that ffmpeg writes into the output folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    /**
     * Public folders sit in the storage root, as on a device, and FileProvider forgets the roots
     * it read in an earlier test (each test has other folders).
     */
    static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // sCache is a private static field of FileProvider, so this reflection depends on that
        // name and throws NoSuchFieldException if it is absent.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        deviceStorage();
        video = new File(StorageUtils.getOutputDir(app, AppConfig.OUTPUT_FOLDER), "Video_1.mp4");
        // A 1 s, 32x32 solid-colour clip in yuv420p. -y overwrites a file left by an earlier test,
        // and a non-zero exit code fails setUp.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=32x32:d=1",
                "-pix_fmt", "yuv420p", video.getPath()).start().waitFor());
    }

    private ActivityController<ActivityShare> open(String path) {
        ActivityController<ActivityShare> controller = Robolectric.buildActivity(ActivityShare.class,
                new Intent(app, ActivityShare.class).putExtra("path", path)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Intent sent(ActivityShare activity) {
        // The share buttons go through a chooser whose real intent sits in EXTRA_INTENT. Reading
        // it consumes the next started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aMissingPathFinishes() {
        // A null path and a path to no file both end the activity during setup.
        assertTrue(open(null).get().isFinishing());
        assertTrue(open(video.getPath() + ".gone").get().isFinishing());
    }

    @Test
    public void playsInAFourByThreeBoxAndKeepsItsPlaceThroughRotation() {
        ActivityController<ActivityShare> controller = open(video.getPath());
        ActivityShare activity = controller.get();
        View box = activity.findViewById(R.id.video_layout);
        UniversalVideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(video.getPath(), shadowOf((VideoView) videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        // The box is 4:3: its layout height is three quarters of its width, for example 360 for a
        // width of 480.
        assertEquals(box.getWidth() * 3 / 4, box.getLayoutParams().height);

        // Back leaves fullscreen first
        videoView.setFullscreen(true);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        // In fullscreen, back only leaves fullscreen: the activity stays open and the bottom bar
        // comes back.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        // The position of 1500 ms has to survive the activity being recreated.
        videoView.seekTo(1500);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, ((UniversalVideoView) controller.get().findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void moreStartsAChooserWithAContentUriAndTheShareText() throws Exception {
        ActivityShare activity = open(video.getPath()).get();
        activity.findViewById(R.id.ll_more).performClick();

        Intent send = sent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppUtil.getShareText(app.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI resolves through the app's FileProvider to the same file, so its size
        // equals the video's size on disk.
        assertEquals(video.length(), app.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    @Test
    public void anAppButtonSharesToThatAppOrSaysItIsMissing() {
        // Registers an installed package with this name so that the matching share button can
        // target it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ActivityShare activity = open(video.getPath()).get();

        activity.findViewById(R.id.ll_whatsapp).performClick();
        // The send intent inside the chooser is aimed at that package.
        assertEquals("com.whatsapp", sent(activity).getPackage());

        // This button's app is not installed, so a toast names it and nothing is started.
        activity.findViewById(R.id.ll_facebook).performClick();
        assertEquals(activity.getString(R.string.toast_app_not_found, "FaceBook"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theErrorViewOpensThePlayerWithAContentUri() {
        ActivityShare activity = open(video.getPath()).get();
        activity.findViewById(R.id.error_layout).performClick();

        // Read from the application's record of started activities rather than from the
        // activity's.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The read grant lets the receiving player open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
