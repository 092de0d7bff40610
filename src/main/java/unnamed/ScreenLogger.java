/*
 * Sends a screen_view analytics event through AdAnalytics, with a screen parameter set to the
 * simple name of the given class.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Logs each screen the user opens.
 */
public final class ScreenLogger {
    private ScreenLogger() {
    }

    public static void log(Activity activity, Class<?> screen) {
        Bundle params = new Bundle();
        params.putString("screen", screen.getSimpleName());
        AdAnalytics.logEventWithParams(activity, "screen_view", params);
    }
}
