/*
 * Static helpers that scan, insert and delete saved videos in MediaStore through the context's
 * ContentResolver. The class cannot be instantiated.
 */
package unnamed;

import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.io.File;
import java.util.Collections;

/**
 * MediaStore helpers for saved videos.
 */
public final class MediaStoreUtils {
    private MediaStoreUtils() {
    }

    /** Adds the file to MediaStore, so galleries and players list it. */
    public static void scanFile(Context context, String path) {
        // Null MIME types let the scanner judge the file on its own. The null callback means the
        // caller is never told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Gives the video at path a row in the collection; its content Uri, or null. */
    public static Uri insertVideo(Context context, Uri collection, String path) {
        ContentValues values = new ContentValues();
        // The row points at the existing file by the given path. Its display name is the last path
        // part, and its type is always video/mp4 whatever the extension.
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return context.getContentResolver().insert(collection, values);
    }

    /** Asks the user, through the system's prompt (Android 11+), to delete the video; the launcher hears the answer. */
    public static void requestDelete(ActivityResultLauncher<IntentSenderRequest> launcher, ContentResolver resolver, Uri uri) {
        // createDeleteRequest needs Android 11 (API 30). The row is removed only if the user
        // agrees in the prompt.
        launcher.launch(new IntentSenderRequest.Builder(
                MediaStore.createDeleteRequest(resolver, Collections.singletonList(uri)).getIntentSender()).build());
    }

    /** Drops the video's row (and with it the file) from MediaStore. */
    public static void deleteVideo(Context context, Uri uri) {
        // The count of deleted rows is dropped, so callers can't tell whether anything was
        // removed.
        context.getContentResolver().delete(uri, null, null);
    }
}
