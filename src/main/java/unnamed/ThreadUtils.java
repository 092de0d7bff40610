/*
 * True only on the main thread. A thread without a Looper gives null, which does not match the
 * main looper.
 */
package unnamed;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
