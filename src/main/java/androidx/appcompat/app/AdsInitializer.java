package androidx.appcompat.app;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK once per process: from the application, or from the first screen when the
 * application did not, and again after a reset.
 */
public final class AdsInitializer {
    private static boolean initialized;
    private static boolean stale;

    private AdsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        MobileAds.initialize(context.getApplicationContext());
        initialized = true;
        stale = false;
    }

    public static void register(Context context) {
        if (!initialized) {
            initialize(context);
        }
    }

    public static void refresh(Context context) {
        if (stale) {
            initialize(context);
        }
    }

    public static void reset() {
        stale = true;
    }
}
