/*
 * Wraps android.util.Log under one tag for the ad classes.
 */
package unnamed;

import android.util.Log;

/**
 * The ad framework's log, tag "AdLog". isEnabled follows the tag's log level
 * (adb shell setprop log.tag.AdLog DEBUG).
 */
public final class AdLog {
    private static final String TAG = "AdLog";

    private AdLog() {
    }

    public static boolean isEnabled() {
        // Log.isLoggable reads the tag's level, which is INFO by default, so this stays false
        // until the tag is set to DEBUG; the log methods below write regardless.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
