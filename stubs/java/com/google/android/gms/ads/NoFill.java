package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no ad is ever filled. Every
 * load reports this no-fill error, posted on the main looper as the SDK reports its results.
 */
public final class NoFill {
    private static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
