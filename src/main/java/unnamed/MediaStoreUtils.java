package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * MediaStore helpers for saved videos.
 */
public final class MediaStoreUtils {
    private MediaStoreUtils() {
    }

    /** Adds the file to MediaStore, so galleries and players list it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
