package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's SDK entry point (the SDK is not served): there is nothing to start.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * No overload taking an OnInitializationCompleteListener, which the SDK has.
     */
    public static void initialize(Context context) {
    }
}
