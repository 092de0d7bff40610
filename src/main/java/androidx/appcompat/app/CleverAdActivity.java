/*
 * Makes each preloadInterstitial call create a fresh DefaultAdDisplay, replacing any existing one,
 * and preload only when enabled.
 */
package androidx.appcompat.app;

import unnamed.AdLog;
import unnamed.DefaultAdDisplay;

public class CleverAdActivity extends ExtendedAdActivity {

    @Override
    protected void preloadInterstitial() {
        adDisplay = new DefaultAdDisplay(this);
        if (isPreloadEnabled()) {
            adDisplay.preloadInterstitial(this, true, null);
        } else {
            AdLog.debug("CleverAdActivity: isPreloadInterstitial=false");
        }
    }
}
