package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner listener (the SDK is not served).
 */
public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdOpened, onAdClosed and onAdClicked, absent here.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
