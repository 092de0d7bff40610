package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's load error (the SDK is not served).
 */
public class LoadAdError extends AdError {
    /**
     * No getResponseInfo here, unlike the SDK's LoadAdError.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
