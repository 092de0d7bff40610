/*
 * Logs one of two fixed events to tell which splash ad showed; true picks the app-open event.
 */
package unnamed;

import android.content.Context;

/**
 * Logs which splash ad was shown: the app-open ad or the splash ad.
 */
public final class AdSourceLog {
    private AdSourceLog() {
    }

    public static void record(Context context, boolean appOpen) {
        AdAnalytics.logEvent(context, appOpen ? "splash_source_app_open" : "splash_source_splash_ad");
    }
}
