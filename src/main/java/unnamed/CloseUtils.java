/*
 * Closes a Closeable, treating null as nothing to do and swallowing any Throwable, errors
 * included.
 */
package unnamed;

import java.io.Closeable;

/**
 * Closes streams and cursors without throwing.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
