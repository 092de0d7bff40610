/*
 * Checks listing, opening, sharing, deleting and reloading in My videos over real MP4 files. setUp
 * prepares device storage and then has ffmpeg write two one-second clips with different
 * modification times into the app's output folder. loaded polls until the tab's loader thread
 * shows either a list or a retry button, and lays a list out so its rows exist as child views. The
 * nested provider lets one test make the store know one file, so its delete goes through an
 * IntentSender request.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import unnamed.AppConfig;
import unnamed.StorageUtils;
import unnamed.StringUtils;

/**
 * My videos over two small MP4s that ffmpeg writes into the output folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyVideoTest {
    /**
     * Gives the tests their output folder, content resolver and PendingIntent context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written again before every test, so each test starts with both files present.
     */
    private File older;
    private File newer;

    /** A media store that knows one video (Android 11+ deletes it through the system prompt). */
    public static class MediaStoreProvider extends ActivityPickImageTest.MediaStoreProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets path and prompt
         * before calling setupContentProvider.
         */
        static String path;
        static PendingIntent prompt;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first selection argument is compared with path, so a query for any other file
            // returns an empty cursor.
            if (args[0].equals(path)) {
                // One value per row, so the projection has to name exactly one column or
                // MatrixCursor rejects the row.
                cursor.addRow(new Object[]{7});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call returns the same prompt under "result", whatever the method or arguments.
            Bundle result = new Bundle();
            result.putParcelable("result", prompt);
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs first so that the output folder resolves onto the prepared storage.
        ActivityShareTest.deviceStorage();
        // newer has the larger timestamp, so it is listed first, and the date shown in its
        // description comes from it.
        older = video("Video_1.mp4", 1_000_000_000_000L);
        newer = video("Video_2.mp4", 1_600_000_000_000L);
    }

    private File video(String name, long modified) throws Exception {
        File file = new File(StorageUtils.getOutputDir(app, AppConfig.OUTPUT_FOLDER), name);
        // Needs ffmpeg on the PATH; lavfi renders one second of 32x32 red frames, -y overwrites
        // any earlier file, and a non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=32x32:d=1",
                "-pix_fmt", "yuv420p", file.getPath()).start().waitFor());
        // Set after ffmpeg has finished, because writing the file resets its modification time.
        file.setLastModified(modified);
        // Robolectric's retriever does not read the file, so the duration is registered here; 1000
        // ms is shown as 00:01.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the tab view's loader thread has shown its list (or retry button). */
    private static View loaded(ActivityMyVideo activity) throws InterruptedException {
        // content_view's first child is the tab view, whose own first child is what the loader
        // shows.
        ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_view)).getChildAt(0);
        // Up to 300 rounds of a 10 ms real sleep and an idle, which gives the loader thread about
        // three seconds.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            idle();
            View shown = tab.getChildAt(0);
            if (shown instanceof RecyclerView || shown instanceof Button) {
                if (shown instanceof RecyclerView) {
                    // The RecyclerView creates no row views until it is measured and laid out, and
                    // the tests need rows from getChildAt; 480x800 leaves room for more than two
                    // rows.
                    shown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    shown.layout(0, 0, 480, 800);
                }
                return shown;
            }
        }
        // Neither a list nor a retry button appeared in time.
        throw new AssertionError("nothing loaded");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedVideosNewestFirstAndATapOpensTheShareScreen() throws Exception {
        ActivityMyVideo activity = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        RecyclerView list = (RecyclerView) loaded(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Video_2.mp4", text(first, R.id.title));
        assertEquals("Video_1.mp4", text(list.getChildAt(1), R.id.title));
        // The description joins the formatted size and the date taken from newer's modification
        // time.
        assertEquals(StringUtils.formatSize(newer.length()) + " 13/09/2020", text(first, R.id.desc));
        assertEquals("00:01", text(first, R.id.desc2));

        first.performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        // The share screen gets the file path as a plain string extra.
        assertEquals(newer.getPath(), share.getStringExtra("path"));
    }

    @Test
    public void shareSendsTheFileAsAContentUri() throws Exception {
        ActivityMyVideo activity = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        RecyclerView list = (RecyclerView) loaded(activity);

        // Row 1 is the older video, because the list is sorted newest first.
        list.getChildAt(1).findViewById(R.id.buttonShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Resolving the content URI back to a file descriptor gives the same size, so the URI
        // points at the older file.
        assertEquals(older.length(), app.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndTheRow() throws Exception {
        ActivityMyVideo activity = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        RecyclerView list = (RecyclerView) loaded(activity);

        list.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(newer.exists());
        // The adapter drops the row without a reload.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(older.exists());
    }

    @Test
    public void aVideoTheMediaStoreKnowsGoesThroughTheSystemPrompt() throws Exception {
        MediaStoreProvider.path = newer.getPath();
        MediaStoreProvider.prompt = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Registered before the activity is built, so its queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<ActivityMyVideo> controller = Robolectric.buildActivity(ActivityMyVideo.class).setup();
        ActivityMyVideo activity = controller.get();
        RecyclerView list = (RecyclerView) loaded(activity);

        list.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        // The delete button sends the provider's IntentSender instead of deleting the file.
        assertEquals(MediaStoreProvider.prompt.getIntentSender(), shadowOf(activity).getLastIntentSenderRequest().intentSender);

        // The system deletes the video; back in the list, it is gone
        assertTrue(newer.delete());
        // Delivers RESULT_OK to the launcher that is registered under the request code of the
        // IntentSender request.
        activity.getActivityResultRegistry().dispatchResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, null);
        // Toggling window focus leads to the refresh; the loop below polls for up to about three
        // seconds until one row is left.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderOffersRetry() throws Exception {
        // With both files gone, the loader shows the retry button instead of a list.
        assertTrue(older.delete() && newer.delete());
        ActivityMyVideo activity = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        Button retry = (Button) loaded(activity);
        assertEquals(activity.getString(R.string.label_touch_retry), retry.getText().toString());

        // Added after the empty result, so retrying finds exactly one video.
        video("Video_3.mp4", 1_000_000_000_000L);
        retry.performClick();
        assertEquals(1, ((RecyclerView) loaded(activity)).getAdapter().getItemCount());
    }

    @Test
    public void theSaveNotificationListsTheFolderAgain() throws Exception {
        ActivityController<ActivityMyVideo> controller = Robolectric.buildActivity(ActivityMyVideo.class).setup();
        loaded(controller.get());
        // Its timestamp is larger than newer's, and it exists only on disk until the list is read
        // again.
        video("Video_3.mp4", 1_700_000_000_000L);

        // A new intent with from_notify reads the folder again, so the list then shows all three
        // videos.
        controller.newIntent(new Intent(app, ActivityMyVideo.class).putExtra("from_notify", true));
        RecyclerView list = (RecyclerView) loaded(controller.get());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
