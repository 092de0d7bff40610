package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (the SDK is not served): a request carries no targeting here.
 */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * This Builder has no addKeyword or other targeting calls, unlike the SDK's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
