/*
 * Thin wrapper over a DefaultAdDisplay that it creates. load asks the display to preload an
 * interstitial, isLoaded asks whether one is ready, and show displays it with the activity given
 * at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

/**
 * Loads the splash ad, an interstitial shown when the splash ends, through its own ad display.
 */
public class SplashAdLoader {
    private final Activity activity;
    private final AdDisplay display;

    public SplashAdLoader(Activity activity) {
        this.activity = activity;
        this.display = new DefaultAdDisplay(activity);
    }

    /**
     * The interstitial takes the whole screen, so the container is not filled.
     */
    public void load(Activity activity, ViewGroup container, AppOpenLoadListener listener) {
        // Uses the activity passed to this call, which may differ from the one stored at
        // construction.
        display.preloadInterstitial(activity, true, listener);
    }

    public boolean isLoaded() {
        return display.isAdReady();
    }

    public void show(AppOpenShowListener listener, List<AdNetwork> networks) {
        display.showInterstitial(activity, listener, true, networks);
    }
}
