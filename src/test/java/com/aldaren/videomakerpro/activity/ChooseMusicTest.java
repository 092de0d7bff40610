/*
 * Covers choosing background music: the music list with its trim dialog, the file browser it can
 * open, and the choose-file screen with its own list, trim and folder navigation. Tones are made
 * by the ffmpeg command-line tool and measured with ffprobe, so both must be on the PATH. The fake
 * media-store provider from ActivityPickImageTest supplies the listed songs. Robolectric's media
 * player and metadata shadows are told each tone's 5000 ms length, because they do not read the
 * file. Conversion runs off the main thread, so await() polls while advancing the main looper's
 * clock, and trim() drives the TrimView handles with raw touch events.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.TrimView;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import unnamed.StorageUtils;

/**
 * Choosing the music: the background-music picker with its trim dialog, its file browser, and the
 * choose-file screen, over tones that Debian's ffmpeg makes, read back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMusicTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The provider's static rows may still hold paths from another test class, so they are
        // cleared before it is registered.
        ActivityPickImageTest.MediaStoreProvider.paths.clear();
        Robolectric.setupContentProvider(ActivityPickImageTest.MediaStoreProvider.class, "media");
    }

    @Test
    public void pickAndTrimReturnsTheTrimmedRange() throws Exception {
        String tone = tone("tone.mp3");
        BackgroundMusicActivity activity = pickInMusicList(tone);

        // Moves the start handle to 25 % and the end handle to 75 %, presses OK and waits for the
        // activity to finish.
        trim(activity);

        String output = output(activity);
        // The trimmed copy keeps the source file name but lives in the .audio work folder.
        assertEquals(new File(StorageUtils.getWorkDir(app, ".audio"), "tone.mp3").getPath(), output);
        // 25 % to 75 % of 5 s
        assertEquals(2.5, duration(output), 0.1);
    }

    @Test
    public void anUntrimmedMp3ComesBackAsItIs() throws Exception {
        String tone = tone("tone.mp3");
        BackgroundMusicActivity activity = pickInMusicList(tone);

        // OK with the handles left untouched.
        ok();

        // Without trimming, an MP3 comes back by its original path, with no copy made.
        assertEquals(tone, output(activity));
    }

    @Test
    public void aWavFromTheFileBrowserIsConvertedToMp3() throws Exception {
        String tone = tone("tone.wav");
        BackgroundMusicActivity activity = Robolectric.buildActivity(BackgroundMusicActivity.class).setup().get();
        // The more menu offers opening a file, which starts the file browser.
        activity.findViewById(R.id.mp_more_pick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mp_open_file).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomOptionPickerActivity.class.getName(), browser.getComponent().getClassName());
        // Makes the media player shadow report 5 s for this file before the result arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The browser answers with a file URI, as the browser test below shows.
        shadowOf(activity).receiveResult(browser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tone))));
        awaitTrimDialog();

        ok();

        String output = output(activity);
        // A WAV becomes an MP3 in the .audio folder, named with the full source name plus ".mp3".
        assertTrue(output, output.endsWith("/.audio/tone.wav.mp3"));
        assertEquals("mp3", probe(output, "stream=codec_name"));
        // Nothing was trimmed, so the full 5 s remains.
        assertEquals(5, duration(output), 0.1);
    }

    @Test
    public void aFailingRunDeletesThePartialOutputAndClosesTheProgress() throws Exception {
        // 4096 bytes with no audio header, so the conversion run fails.
        File broken = new File(app.getFilesDir(), "broken.wav");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[4096]);
        }
        // Created beforehand so that its removal after the failure can be seen.
        File partial = new File(StorageUtils.getWorkDir(app, ".audio"), "broken.wav.mp3");
        assertTrue(partial.createNewFile());
        BackgroundMusicActivity activity = pickInMusicList(broken.getPath());

        ok();
        // After OK, the latest dialog is the conversion's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());

        assertFalse(partial.exists());
        // On failure the activity stays open instead of returning a result.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFileBrowserListsAFoldersAudioAndReturnsTheTappedFile() throws Exception {
        // A Music folder with one text file and two audio files; the text file must not be listed.
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "b.wav").createNewFile();
        File song = new File(folder, "a.mp3");
        song.createNewFile();
        // Dated 10 s in the future so that a.mp3 is the newest file.
        song.setLastModified(System.currentTimeMillis() + 10000);
        // No thumbnails: a first native decode off the main thread can abort Robolectric's graphics
        Glide.with(app).pauseRequests();
        Activity browser = Robolectric.buildActivity(CustomOptionPickerActivity.class,
                new Intent(app, CustomOptionPickerActivity.class).putExtra("MEDIA_TYPES", 3)).setup().get();
        RecyclerView list = browser.findViewById(R.id.mp_recycler_listView);
        // Waits for the top folder to be listed.
        await(() -> list.getChildCount() > 0);
        tap(list, row(list, "Music"));
        // Three rows: the way up and the two audio files.
        await(() -> list.getAdapter().getItemCount() == 3);

        // the way up, then the audio files newest first
        assertEquals("..", rowTitle(list, 0));
        assertEquals("a.mp3", rowTitle(list, 1));
        assertEquals("b.wav", rowTitle(list, 2));
        // Row 1 is a.mp3. Tapping it returns its file URI and finishes the browser.
        tap(list, 1);
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(Uri.fromFile(song), shadowOf(browser).getResultIntent().getData());
    }

    @Test
    public void chooseFileTrimsThePickedSongToTheChosenSeconds() throws Exception {
        String tone = tone("tone.mp3");
        ActivityPickImageTest.MediaStoreProvider.paths.add(tone);
        // The metadata shadow reports 5000 ms for this path instead of reading the file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(tone),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        // Page 0 of the pager holds the song list.
        RecyclerView list = awaitList(activity, 0);
        tap(list, 0);
        awaitTrimDialog();

        trim(activity);

        // This screen returns a single path under KEY_FILE_PATH, not the "output" list that
        // BackgroundMusicActivity returns.
        String output = shadowOf(activity).getResultIntent().getStringExtra("KEY_FILE_PATH");
        assertEquals(new File(StorageUtils.getWorkDir(app, ".audio"), "tone.mp3").getPath(), output);
        // 1.25 s to 3.75 s, cut at whole seconds
        assertEquals(2, duration(output), 0.1);
    }

    @Test
    public void chooseFileTrimsTheNextSongFromItsOwnStart() throws Exception {
        for (String name : new String[]{"tone.mp3", "tune.mp3"}) {
            String tone = tone(name);
            ActivityPickImageTest.MediaStoreProvider.paths.add(tone);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(tone),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        }
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        RecyclerView list = awaitList(activity, 0);
        tap(list, 0);
        awaitTrimDialog();
        // Drags the start handle from x 12, the middle of a 24-pixel handle, to the right by a
        // quarter of the view's width.
        drag(trimView(), 12, trimView().getWidth() / 4f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // tune.mp3 is row 1, and it is confirmed with untouched handles.
        tap(list, 1);
        awaitTrimDialog();
        ok();
        await(activity::isFinishing);

        String output = shadowOf(activity).getResultIntent().getStringExtra("KEY_FILE_PATH");
        assertEquals(new File(StorageUtils.getWorkDir(app, ".audio"), "tune.mp3").getPath(), output);
        // The full 5 s shows that the trim started from tune's own beginning.
        assertEquals(5, duration(output), 0.1);
    }

    @Test
    public void chooseFileDoneReturnsThePickedSongAsItIs() throws Exception {
        String tone = tone("tone.mp3");
        ActivityPickImageTest.MediaStoreProvider.paths.add(tone);
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        tap(awaitList(activity, 0), 0);

        // Done is driven by calling onOptionsItemSelected directly with a Robolectric menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_done));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A picked but untrimmed song is returned by its own path.
        assertEquals(tone, shadowOf(activity).getResultIntent().getStringExtra("KEY_FILE_PATH"));
    }

    @Test
    public void chooseFileBackGoesUpAFolderBeforeItLeaves() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = awaitList(activity, 1);
        tap(list, row(list, "Music"));
        // The action bar title shows the current folder's path.
        await(() -> activity.getSupportActionBar().getTitle().toString().endsWith("/Music"));

        // The first back goes up to the parent folder and keeps the activity open.
        activity.onBackPressed();
        await(() -> !activity.getSupportActionBar().getTitle().toString().endsWith("/Music"));
        assertFalse(activity.isFinishing());
        // At the top folder, back finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooseFileToolbarArrowLeavesAFolderAtOnce() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = awaitList(activity, 1);
        tap(list, row(list, "Music"));
        await(() -> activity.getSupportActionBar().getTitle().toString().endsWith("/Music"));

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is its ImageButton child. Clicking it finishes the
            // activity even from inside a folder.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(activity.isFinishing());
    }

    // A tone of 5 s; the media player stand-in is told its length
    private String tone(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A 5 s sine tone. ffmpeg picks the container and codec from the file extension, -y
        // overwrites any earlier file, and exit code 0 is required.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=5",
                file.getPath()).start().waitFor());
        return file.getPath();
    }

    /**
     * Adds the path as the only media row and tells the media player shadow it lasts 5000 ms. It
     * then opens the music screen, waits for the single item in the first pager page, taps it and
     * waits for the trim dialog.
     */
    private BackgroundMusicActivity pickInMusicList(String path) throws Exception {
        ActivityPickImageTest.MediaStoreProvider.paths.add(path);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        BackgroundMusicActivity activity = Robolectric.buildActivity(BackgroundMusicActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.mp_pager)).getChildAt(0);
        await(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        awaitTrimDialog();
        return activity;
    }

    /**
     * The width must also be positive, because trim() and the drag positions are computed from it.
     */
    private static void awaitTrimDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && trimView().getWidth() > 0);
    }

    private static TrimView trimView() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.trim_view);
    }

    // Drags the start handle to a quarter and the end handle to three quarters, then OK
    private static void trim(Activity activity) throws InterruptedException {
        TrimView view = trimView();
        // The handle is taken as 24 px wide, so each handle is grabbed 12 px from its end and
        // moved inwards by a quarter of the inner track. With a width of 448, for example, the
        // track is 400 and each handle moves 100 px.
        float handle = 24;
        float track = view.getWidth() - 2 * handle;
        drag(view, handle / 2, track / 4);
        drag(view, view.getWidth() - handle / 2, -track / 4);
        ok();
        await(activity::isFinishing);
    }

    /**
     * One down, one move and one up, all with the same time stamp, at the view's vertical middle.
     */
    private static void drag(View view, float x, float dx) {
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Waits for the activity to finish, requires RESULT_OK, and returns the first path of the
     * "output" list.
     */
    private static String output(Activity activity) throws InterruptedException {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("output").get(0);
    }

    private static RecyclerView awaitList(Activity activity, int page) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The page's first child becomes a RecyclerView only once its content is built, so that is
        // awaited before the rows.
        await(() -> ((ViewGroup) pager.getChildAt(page)).getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) ((ViewGroup) pager.getChildAt(page)).getChildAt(0);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Returns the first laid-out row whose title matches, or fails with an AssertionError naming
     * the missing title.
     */
    private static int row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowTitle(list, i).equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper (and its clock, for layout passes) while background work goes on
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of 20 ms, about 12 s. Advancing the main looper's clock by 20 ms each
        // round lets delayed posts run.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more so that a time-out fails here with "timed out" rather than further on.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static double duration(String path) throws Exception {
        // ffprobe prints the duration in seconds as a decimal number, which is parsed as it
        // stands.
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static String probe(String path, String entries) throws Exception {
        // "csv=p=0" prints only the value, without a section name, and "-v error" keeps other
        // messages out of the output.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                path).start();
        // The \A delimiter makes the whole output one token, which is then trimmed of its line
        // ending.
        return new Scanner(process.getInputStream()).useDelimiter("\\A").next().trim();
    }
}
