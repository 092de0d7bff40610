package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view (the SDK is not served): a load never fills, so the view stays
 * empty and the listener hears the no-fill error.
 */
public final class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Size and unit id only matter to a real ad.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        final AdListener listener = adListener;
        NoFill.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(NoFill.error());
            }
        });
    }

    /**
     * Pause and resume do nothing here; the SDK's AdView pauses and resumes its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
