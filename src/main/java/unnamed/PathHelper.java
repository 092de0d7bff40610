/*
 * Static helpers over java.io that return false for null instead of throwing. The copy methods
 * stream bytes into a file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File checks and moves for saved videos, and file names.
 */
public final class PathHelper {
    private PathHelper() {
    }

    /** True for an existing file that holds data. */
    public static boolean isValidFile(File file) {
        // False for directories, missing files and empty files.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static void copy(File source, File target) throws IOException {
        // The stream opened here is closed by the other copy, even when copying fails.
        copy(new FileInputStream(source), target);
    }

    /** Copies the stream into target, then closes it. */
    public static void copy(InputStream source, File target) throws IOException {
        // Both streams close when the block ends, whether it succeeds or throws. The target is
        // created or truncated before the first byte is written.
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream and never 0 for this non-empty buffer, so the loop
            // stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /** The last part of a path: "song.mp3" for "/music/song.mp3". */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
