/*
 * Resolves the app's folders as File objects. Work and output folders are created when missing;
 * the storage-root path is only built, not created.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: its own work folders, the public folder of saved videos and the storage root.
 */
public final class StorageUtils {

    /** A hidden work folder of the app (".audio", ".video", ".image", ...), created when missing. */
    public static File getWorkDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            // getExternalFilesDir can return null when external storage is unavailable; internal
            // storage is used instead.
            base = context.getFilesDir();
        }
        return makeDirs(new File(base, name));
    }

    /** The public folder where saved videos go, e.g. Movies/{@link AppConfig#OUTPUT_FOLDER}, created when missing. */
    public static File getOutputDir(Context context, String folder) {
        return makeDirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder));
    }

    /** A folder under the storage root; "" is the root itself. */
    public static File getStorageDir(Context context, String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static File makeDirs(File dir) {
        if (!dir.exists()) {
            // The File is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir;
    }
}
