package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner size (the SDK is not served).
 */
public final class AdSize {
    /**
     * No width or height here; the SDK's BANNER is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
