package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's full-screen ad callback (the SDK is not served).
 */
public abstract class FullScreenContentCallback {
    /**
     * The SDK's callback also has onAdImpression, absent here.
     */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
