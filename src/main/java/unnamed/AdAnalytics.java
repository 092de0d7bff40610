/*
 * Turns ad and screen events into named log lines. Every method ends in logEventWithParams, which
 * writes one info line, and only when the ad log is enabled. Event names are fixed, or a fixed
 * prefix plus a network label.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Ad and screen events. The app ships no analytics service, so events go to the ad log.
 */
public final class AdAnalytics {
    private AdAnalytics() {
    }

    public static void logEvent(Context context, String name) {
        logEventWithParams(context, name, null);
    }

    public static void logEventWithParams(Context context, String name, Bundle params) {
        // The check comes first, so the line's text is only built when the tag logs at debug
        // level.
        if (AdLog.isEnabled()) {
            AdLog.info("event " + name + (params != null ? " " + params : ""));
        }
    }

    public static void logAdDisplayedFor(Context context, String networkLabel) {
        logEvent(context, "ad_displayed_" + networkLabel);
    }

    public static void logAdDisplayed(Context context) {
        logEvent(context, "ad_displayed");
    }

    public static void logAppOpenError(Context context, Class<?> screen, String message) {
        Bundle params = new Bundle();
        // screen must be non-null; getSimpleName gives the bare class name, e.g. a class a.b.Main
        // gives "Main".
        params.putString("screen", screen.getSimpleName());
        params.putString("error", message);
        logEventWithParams(context, "app_open_error", params);
    }

    public static void logAppOpenDisplayed(Context context, Class<?> screen) {
        Bundle params = new Bundle();
        params.putString("screen", screen.getSimpleName());
        logEventWithParams(context, "app_open_displayed", params);
    }
}
