/*
 * Maps a file path to its MediaStore video entry and returns a content URI ending in that entry's
 * id. It returns null when no row matches or any step throws.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaUriUtils {
    public static Uri getVideoUri(Context context, File file) {
        try {
            return getVideoUriForPath(context, file.getAbsolutePath());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Matches the _data column exactly, so the path must equal the one MediaStore recorded. The
     * first matching row wins; for example, id 42 yields the external video URI with 42 appended.
     */
    public static Uri getVideoUriForPath(Context context, String path) {
        Cursor cursor = null;
        try {
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            cursor = context.getContentResolver()
                    .query(contentUri, new String[]{MediaStore.Video.Media._ID}, "_data=?", new String[]{path}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            return ContentUris.withAppendedId(contentUri, id);
        } catch (Throwable e) {
            return null;
        } finally {
            // Runs on every return path, including the early null returns and the exception path.
            CloseUtils.closeQuietly(cursor);
        }
    }
}
