/*
 * Drives the media picker through ExampleActivity's buttons against a content provider registered
 * under authority "media", which serves the rows that file() adds for images, video and audio.
 * setUp checks the first permission request and then grants access. Each test opens a picker from
 * the intent the example started, waits with await for background loads, taps grid positions and
 * reads back the result intent's "output" list or the activity it launched. Other tests cover
 * permission refusal, restoring after process death, multi-select limits, the file browser, album
 * switching, sound-item drawing and audio covers.
 */
package androidx.appcompat.mediapicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.mediapicker.demo.ExampleActivity;
import androidx.appcompat.mediapicker.demo.MultiResultActivity;
import androidx.appcompat.mediapicker.demo.SingleResultActivity;
import androidx.appcompat.mediapicker.widget.SoundItemLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.activity.ActivityPickImageTest;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.R;

/**
 * The media picker as its example opens it, over photos, videos and songs of a media store the
 * test provides.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {
    /**
     * The application used for files, strings, permissions and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The three permissions the first click must request together, in this order; setUp grants
     * them afterwards.
     */
    private static final List<String> MEDIA = Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    private ExampleActivity example;

    /** A media store of rows given per kind (images, video, audio), with the asked columns. */
    public static class MediaStoreProvider extends ActivityPickImageTest.MediaStoreProvider {
        public static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns, so a column a row lacks comes back as
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (row.getAsString("kind").equals(uri.getPathSegments().get(1))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }
    }

    /**
     * Adds one row and returns its path under the app's files directory, in a folder named after
     * the album; no file is created on disk. The album name fills the bucket and album columns,
     * and duration is in the unit the picker reads.
     */
    private String file(String kind, int id, String album, String name, long duration) {
        String path = new File(app.getFilesDir(), album + "/" + name).getPath();
        ContentValues row = new ContentValues();
        row.put("kind", kind);
        row.put("_id", id);
        row.put("_data", path);
        // Every row gets the same size, 1000.
        row.put("_size", 1000);
        row.put("bucket_id", album);
        row.put("bucket_display_name", album);
        row.put("album_id", album);
        row.put("album", album);
        row.put("duration", duration);
        MediaStoreProvider.rows.add(row);
        return path;
    }

    @Before
    public void setUp() {
        // The static rows would otherwise carry over from earlier tests.
        MediaStoreProvider.rows.clear();
        // Registered under "media", the authority the MediaStore URIs use, so the picker's queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Without access the first click requests permissions instead of opening the picker.
        example.findViewById(R.id.button1).performClick();
        // Android 15: the media permissions, first asked for
        assertEquals(MEDIA, Arrays.asList(shadowOf(example).getLastRequestedPermission().requestedPermissions));
        assertEquals(9009, shadowOf(example).getLastRequestedPermission().requestCode);
        // the system's prompt, not the picker
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(example).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(example).getNextStartedActivity());
        // Granted so later clicks open the picker directly.
        shadowOf(app).grantPermissions(MEDIA.toArray(new String[0]));
    }

    /**
     * Polls up to 500 times, sleeping 10 ms of real time for background loaders and advancing the
     * main looper 10 ms each round, about 5 seconds in all. If the condition still fails, the test
     * stops with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The picker a button of the example starts, once its grid shows count items. */
    private MediaPickerActivity open(Activity caller, int button, int count) throws InterruptedException {
        // The picker is built from the example's own started intent, so it gets the extras the
        // button set.
        caller.findViewById(button).performClick();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // For three photos the image grid shows 4 cells, because the camera cell comes first.
        await(() -> grid(picker).getChildCount() == count);
        return picker;
    }

    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.mp_recycler_gridView);
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // A view holder exists only after layout, so this waits for it before clicking.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ArrayList<String> paths(String... paths) {
        return new ArrayList<>(Arrays.asList(paths));
    }

    /**
     * Two Beach photos and one Family photo, with ids 1 to 3 at rows index 0 to 2.
     */
    private void photos() {
        file("images", 1, "Beach", "b0.jpg", 0);
        file("images", 2, "Beach", "b1.jpg", 0);
        file("images", 3, "Family", "f0.jpg", 0);
    }

    @Test
    public void theImagePickerShowsTheAlbumsPhotosAndReturnsThePickedOne() throws Exception {
        photos();
        MediaPickerActivity picker = open(example, R.id.button1, 4);

        // the camera first, then all photos
        assertEquals(app.getString(R.string.mp_text_camera), ((TextView) ((ViewGroup) grid(picker).getChildAt(0)).getChildAt(0)).getText());
        assertEquals(View.GONE, picker.findViewById(R.id.mp_progress_bar).getVisibility());
        // Position 0 is the camera, so position 2 is the second photo, rows index 1, "b1.jpg".
        tap(grid(picker), 2);
        await(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(paths(MediaStoreProvider.rows.get(1).getAsString("_data")),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
    }

    @Test
    public void aPermanentlyRefusedPermissionSendsToTheSettings() {
        // Denies access, then reports a result in which all three permissions were refused.
        shadowOf(app).denyPermissions(MEDIA.toArray(new String[0]));
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        example.onRequestPermissionsResult(9009, MEDIA.toArray(new String[0]), refused);
        // The last request is kept so the assertSame below can show that no new one was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(example).getLastRequestedPermission();
        // no rationale to show: the system would ignore another prompt
        example.findViewById(R.id.button1).performClick();

        // Same request object: the click did not prompt again. It showed the dialog pointing to
        // settings instead.
        assertSame(asked, shadowOf(example).getLastRequestedPermission());
        assertEquals(app.getString(R.string.mp_dialog_message_grant_settings),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void aPhotoTakenWhileThePickerWasKilledIsReturned() throws Exception {
        photos();
        // With a camera feature and permission granted, tapping the camera cell starts a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        example.findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(example).getNextStartedActivity();
        ActivityController<MediaPickerActivity> killed = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup();
        await(() -> grid(killed.get()).getChildCount() == 4);
        // Position 0 is the camera cell.
        tap(grid(killed.get()), 0);
        // The capture intent carries EXTRA_OUTPUT, the URI the camera writes to.
        Intent capture = shadowOf(killed.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the system saves and kills the picker while the camera writes the photo
        Bundle state = new Bundle();
        // The saved state is taken from the picker during this teardown and later restores the new
        // instance.
        killed.pause().saveInstanceState(state).stop().destroy();
        // Writes one byte to the capture URI, so the photo is a non-empty file.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(1);
        }
        // A new picker built from the saved state gets the camera result, so it must recover the
        // output target from the bundle.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup(state).get();
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        await(picker::isFinishing);
        // listFiles()[0] expects the photo to be the only file in filesDir/temp.
        assertEquals(paths(new File(app.getFilesDir(), "temp").listFiles()[0].getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
    }

    @Test
    public void multiSelectRefusesMoreThanTheMaximumAndReturnsTheSelection() throws Exception {
        photos();
        // At most 2 picks with multi-select shown, started with request code 7.
        new MediaPicker.ImagePicker().setMaxCount(2).setShowMultiSelected(true).startForResult(example, 7);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(example).getNextStartedActivity()).setup().get();
        // This grid shows 3 cells, with no camera cell, so positions 0 to 2 match rows 0 to 2.
        await(() -> grid(picker).getChildCount() == 3);

        tap(grid(picker), 0);
        tap(grid(picker), 2);
        // The third tap goes over the maximum, so it raises the toast and leaves two items
        // selected.
        tap(grid(picker), 1);

        assertEquals(app.getString(R.string.mp_max_media_select, 2), ShadowToast.getTextOfLatestToast());
        // The label reads 2 selected out of the maximum 2.
        assertEquals(app.getString(R.string.mp_text_done, 2, 2), text(picker.getWindow().getDecorView(), R.id.mp_text_done));
        // The refused cell, position 1, shows no check mark.
        assertEquals(View.GONE, grid(picker).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mp_check).getVisibility());
        picker.findViewById(R.id.mp_text_done).performClick();
        await(picker::isFinishing);
        // The paths come back in tap order: rows 0 and 2.
        assertEquals(paths(MediaStoreProvider.rows.get(0).getAsString("_data"), MediaStoreProvider.rows.get(2).getAsString("_data")),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
    }

    @Test
    public void openFromTheFileBrowserReturnsItsFile() throws Exception {
        photos();
        MediaPickerActivity picker = open(example, R.id.button1, 4);
        // The more menu opens a dialog with an open-file entry.
        picker.findViewById(R.id.mp_more_pick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mp_open_file).performClick();
        Intent browser = shadowOf(picker).getNextStartedActivity();
        assertEquals(OptionPickerActivity.class.getName(), browser.getComponent().getClassName());
        // The image picker passes MEDIA_TYPES 1 to the browser.
        assertEquals(1, browser.getIntExtra("MEDIA_TYPES", 0));

        File photo = new File(app.getFilesDir(), "x.jpg");
        // The browser's result is a file URI, and the picker returns its path; the file need not
        // exist.
        shadowOf(picker).receiveResult(browser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(picker::isFinishing);
        assertEquals(paths(photo.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
    }

    @Test
    public void aFileBrowserLoadStillRunningWhenTheUserLeavesListsItsFolder() {
        // The browser is started on its own with MEDIA_TYPES 1.
        ActivityController<OptionPickerActivity> browser = Robolectric.buildActivity(OptionPickerActivity.class,
                new Intent(app, OptionPickerActivity.class).putExtra("MEDIA_TYPES", 1)).setup();
        // The loader the browser registered under id 32, kept to be run after the activity is
        // gone.
        AsyncTaskLoader<?> loader = (AsyncTaskLoader<?>) LoaderManager.getInstance(browser.get()).getLoader(32);
        // Destroyed before the background step runs, as when the user leaves mid-load.
        browser.pause().stop().destroy();
        // the background step of a load begun before onDestroy
        assertTrue(loader.loadInBackground() != null);
    }

    @Test
    public void aSoundItemDrawsItsProgressWithoutABackground() {
        FrameLayout row = new FrameLayout(app);
        SoundItemLayout item = new SoundItemLayout(app);
        // A 120 by 10 item, so the progress bar's right edge is 120 * 30 / 120 = 30.
        row.addView(item, 120, 10);
        row.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 120, 10);
        item.setProgress(30, 120, Color.RED);
        List<Float> bars = new ArrayList<>();
        // This Canvas records the right edge of every drawRect call, so a background rect would
        // add a second entry, for example 120.
        row.draw(new Canvas(Bitmap.createBitmap(120, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(right);
            }
        });
        // Exactly one rect, ending at 30: only the progress bar was drawn.
        assertEquals(Arrays.asList(30f), bars);
    }

    @Test
    public void theAlbumListSwitchesTheGrid() throws Exception {
        photos();
        MediaPickerActivity picker = open(example, R.id.button1, 4);
        RecyclerView albums = picker.findViewById(R.id.mp_recycler_listView);

        // Opens the album list, which shows three rows, the third being Family.
        picker.findViewById(R.id.mp_recently).performClick();
        await(() -> albums.getChildCount() == 3);
        assertEquals("Family", text(albums.getChildAt(2), R.id.mp_name));
        // Choosing Family hides the list, puts its name on the label and reloads the grid.
        tap(albums, 2);

        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Family", text(picker.getWindow().getDecorView(), R.id.mp_recently));
        await(() -> grid(picker).getChildCount() == 2);
        // The Family grid has two items.
        assertEquals(2, grid(picker).getAdapter().getItemCount());
    }

    @Test
    public void theVideoPickerOpensTheSingleResultForOnePickAndTheMultiResultForTwo() throws Exception {
        // Durations of 65000 and 5000; the first cell shows 65000 as "01:05".
        String first = file("video", 1, "Clips", "a.mp4", 65000);
        String second = file("video", 2, "Clips", "b.mp4", 5000);
        // The video picker shows 2 cells: no camera cell.
        MediaPickerActivity picker = open(example, R.id.button2, 2);
        assertEquals("01:05", text(grid(picker).getChildAt(0), R.id.mp_duration));

        // In single mode one tap starts SingleResultActivity right away, with that one path.
        tap(grid(picker), 1);
        await(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult single = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SingleResultActivity.class.getName(), single.intent.getComponent().getClassName());
        assertEquals(paths(second), single.intent.getStringArrayListExtra("output"));

        // Turns on multi-select; after both taps, done opens MultiResultActivity with the paths in
        // tap order.
        picker.findViewById(R.id.mp_multi_check).performClick();
        tap(grid(picker), 0);
        tap(grid(picker), 1);
        picker.findViewById(R.id.mp_text_done).performClick();
        await(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult multi = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MultiResultActivity.class.getName(), multi.intent.getComponent().getClassName());
        assertEquals(paths(first, second), multi.intent.getStringArrayListExtra("output"));

        // the multi result hands back all but the first: the picker's new selection
        MultiResultActivity result = Robolectric.buildActivity(MultiResultActivity.class, multi.intent).setup().get();
        // The result's button1 returns a selection, which is fed back into the picker.
        result.findViewById(R.id.button1).performClick();
        shadowOf(picker).receiveResult(multi.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        // After the handback the label reads 1 selected with a maximum of 6.
        assertEquals(app.getString(R.string.mp_text_done, 1, 6), text(picker.getWindow().getDecorView(), R.id.mp_text_done));
    }

    @Test
    public void finishingAResultClosesThePickerToo() throws Exception {
        file("video", 1, "Clips", "a.mp4", 5000);
        MediaPickerActivity picker = open(example, R.id.button2, 1);
        tap(grid(picker), 0);
        await(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        SingleResultActivity single = Robolectric.buildActivity(SingleResultActivity.class, intent).setup().get();

        // The single result's button2 finishes it with result code 2.
        single.findViewById(R.id.button2).performClick();
        assertEquals(2, shadowOf(single).getResultCode());
        shadowOf(picker).receiveResult(intent, shadowOf(single).getResultCode(), null);

        assertTrue(picker.isFinishing());
        // When the picker receives code 2 it finishes and passes that code on as its own result.
        assertEquals(2, shadowOf(picker).getResultCode());
    }

    @Test
    public void aSongsRowShowsTheCoverBesideItThroughTheGlideModule() throws Exception {
        // The audio row's file is created on disk, with cover.jpg beside it in the same folder.
        String song = file("audio", 1, "Songs", "song.mp3", 5000);
        new File(song).getParentFile().mkdirs();
        new File(song).createNewFile();
        File cover = new File(new File(song).getParentFile(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A solid red 16 by 16 JPEG at quality 100.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // a first native decode on the main thread: one that comes first on Glide's thread can
        // abort Robolectric's graphics
        BitmapFactory.decodeFile(cover.getPath());
        // Discards the Glide instance left by earlier tests, so this one is built anew for the
        // picker.
        Glide.tearDown();

        MediaPickerActivity picker = open(example, R.id.button3, 1);
        ImageView image = grid(picker).getChildAt(0).findViewById(R.id.mp_image);
        assertEquals("song.mp3", text(grid(picker).getChildAt(0), R.id.mp_name));
        // The check is red above 200 at the centre pixel rather than an exact value, because JPEG
        // encoding can shift colours slightly.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(8, 8)) > 200);
    }
}
