/*
 * Runs the video-maker flow from the main menu through the photo picker and the sort screen, then
 * back to the menu, which must start the editor with the picked paths in the dragged order. A fake
 * media-store provider serves the paths that setUp writes as small PNG files. The helpers grant
 * storage access, wait for the picker's background loading, lay lists out so cells exist, tap,
 * drag, and pass each result back to the activity that asked for it. Every started intent is
 * parceled before use, as between real activities, and each hop is checked by its request code.
 * The provider's path list is static and shared with other test classes, so each setUp clears it
 * first.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "Video maker": the menu, the picker over a media store of written photos, the sort screen and
 * back to the menu, which opens the editor with the picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPickImageTest {

    /** The device's media store: one row a photo, the newest path first as the picker asks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test code read and write
         * the same rows.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored. Every query returns one "_data"
            // column with the rows in list order, so the order is set by photo() and the tests
            // alone.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> beach = new ArrayList<>();
    private ActivityMainMenu menu;

    /**
     * Writes an 8x8 PNG under the app's files folder, stamps both the file and its folder with the
     * given modification time, and registers the path as a media row.
     */
    private String photo(String folder, String name, long modified) throws Exception {
        File file = new File(app.getFilesDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The folder ends up with the time of its last written photo: 2800 for Beach, 1000 for
        // Family.
        file.setLastModified(modified);
        file.getParentFile().setLastModified(modified);
        // Inserting at the front reverses the write order, so after setUp the rows are b2, b1, b0,
        // then f.
        MediaStoreProvider.paths.add(0, file.getPath());
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.paths.clear();
        photo("Family", "f.png", 1000);
        // b0, b1 and b2 get 3000, 2900 and 2800. beach keeps their paths in write order, so
        // beach.get(0) is b0.
        for (int i = 0; i < 3; i++) {
            beach.add(photo("Beach", "b" + i + ".png", 3000 - i * 100));
        }
        // "media" is the media store's authority, so queries the app makes against media store
        // URIs reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the picker's loader thread has handed its list on. */
    private static RecyclerView loaded(Activity activity, int listId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // Up to 200 rounds of 10 ms, about 2 s, while the list is hidden or still empty. On
        // time-out the loop just ends, and the caller's taps or assertions fail.
        for (int i = 0; i < 200 && (list.getVisibility() != View.VISIBLE || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            idle();
        }
        return laidOut(list);
    }

    /**
     * RecyclerView creates child views only during layout. A fixed 480x800 pass is needed before
     * getChildAt or findViewHolderForAdapterPosition return anything.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // The position must be among the laid-out cells, otherwise the view holder is null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The menu's "Video maker" up to the picker's album list. */
    private ActivityPickImage openPicker() {
        // With the permissions already held, the menu skips the rationale dialog that the last
        // test goes through.
        shadowOf(app).grantPermissions(new ActivityPermission().getStoragePermissions());
        menu.findViewById(R.id.ll_video_maker).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        // 1001 is the code the menu uses when it starts the picker.
        assertEquals(1001, request.requestCode);
        // Emptied so that a later getNextStartedActivity on the menu sees only what happens after
        // the picker returns.
        shadowOf(menu).clearNextStartedActivities();
        // Built from the very intent the menu started, so the picker gets the same extras and its
        // getIntent() matches the menu's recorded request.
        return Robolectric.buildActivity(ActivityPickImage.class, request.intent).setup().get();
    }

    /** A copy as the system hands intents between activities. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewound to the start, otherwise createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The result an activity finished with, handed back to the one that asked for it. */
    private static void handBack(Activity from, Activity to, Intent request) {
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        // receiveResult pairs the result with the request intent the receiving activity started,
        // so the exact request object has to be passed.
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, parceled(shadowOf(from).getResultIntent()));
        idle();
    }

    /** A finger from the middle of the first cell to the far side of the second, on its right. */
    private static void dragFirstOntoSecond(RecyclerView list) {
        // The finger goes down at the centre of cell 0 and ends one pixel inside the right edge of
        // cell 1, at the same height.
        View from = list.getChildAt(0), to = list.getChildAt(1);
        long time = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float toX = to.getRight() - 1, toY = y;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, along a straight line; step 5, for example, puts the finger
        // halfway. The up comes at 200 ms.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    @Test
    public void severalPicksAreSortedAndOpenTheEditorInTheDraggedOrder() throws Exception {
        ActivityPickImage picker = openPicker();
        RecyclerView albums = loaded(picker, R.id.recycler_view_album);
        // One album per folder: Family and Beach.
        assertEquals(2, albums.getAdapter().getItemCount());

        // Album 0 has to be Beach, since the final assertion names only Beach photos.
        tap(albums, 0);
        RecyclerView photos = loaded(picker, R.id.recycler_view_photo);
        // Two picks make the pick action open the sort screen with code 2002 instead of returning
        // at once, as a single pick does in the next test.
        tap(photos, 0);
        tap(photos, 2);
        picker.findViewById(R.id.action_pick).performClick();
        ShadowActivity.IntentForResult sortRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(2002, sortRequest.requestCode);

        ActivitySortPhoto sort = Robolectric.buildActivity(ActivitySortPhoto.class, parceled(sortRequest.intent)).setup().get();
        // Laid out first so that both cells exist for the drag.
        dragFirstOntoSecond(laidOut(sort.findViewById(R.id.recycler_view_selected)));
        // Done finishes the sort screen, and handBack then requires RESULT_OK.
        shadowOf(sort).clickMenuItem(R.id.menu_action_done);

        // The picker receives the sorted list and then finishes with its own result.
        handBack(sort, picker, sortRequest.intent);
        // Drops anything started on the menu so far, so the next started activity read below is
        // the editor.
        shadowOf(menu).clearNextStartedActivities();
        // The picker's own intent is the request the menu recorded, because openPicker built the
        // picker from it.
        handBack(picker, menu, picker.getIntent());

        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), editor.getComponent().getClassName());
        // The drag swapped the two picks, so beach.get(2) now comes before beach.get(0).
        assertEquals(Arrays.asList(beach.get(2), beach.get(0)), editor.getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void onePickReturnsAtOnce() throws Exception {
        ActivityPickImage picker = openPicker();
        tap(loaded(picker, R.id.recycler_view_album), 0);
        // Photo cell 1 is beach.get(1), as the assertion below expects.
        tap(loaded(picker, R.id.recycler_view_photo), 1);
        picker.findViewById(R.id.action_pick).performClick();
        idle();

        // No sort request is made: a single pick finishes the picker directly, with its path in
        // KEY_DATA_RESULT.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(beach.get(1)), shadowOf(picker).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void aRefusedStoragePermissionStartsNothing() {
        // Without granted storage permissions, the click shows the rationale dialog instead of
        // starting the picker.
        menu.findViewById(R.id.ll_video_maker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.dialog_message_storage_permission), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button goes on to request the permissions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        // Cleared so that only a start caused by the denial could be seen below.
        shadowOf(menu).clearNextStartedActivities();
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is reported denied under request code 1003.
        menu.onRequestPermissionsResult(1003, asked, refused);
        idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
