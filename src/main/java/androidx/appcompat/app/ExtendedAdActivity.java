package androidx.appcompat.app;

import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.AdLoadListener;
import unnamed.AdNetwork;
import unnamed.AppOpenShowListener;
import unnamed.NativeAdLayouts;
import unnamed.SplashAdLoader;

/**
 * Adds the splash sequence to AdActivity. startSplashSequence starts it with the consent check;
 * then onSetupDone, prepareAds, onAdsInitialized, startAdFlow and loadAds follow, hooks that the
 * splash screens override.
 */
public class ExtendedAdActivity extends AdActivity {
    private final Random random = new Random();

    protected SplashAdLoader splashAdLoader;

    /**
     * Starts the splash sequence.
     */
    protected void startSplashSequence() {
        requestConsentInfo();
    }

    @Override
    protected void onConsentComplete() {
        super.onConsentComplete();
        onSetupDone();
    }

    protected void onSetupDone() {
    }

    protected void prepareAds() {
        runWhenReady(this::onAdsInitialized);
    }

    protected void onAdsInitialized() {
        startAdFlow();
    }

    protected void startAdFlow() {
        loadAds();
    }

    protected void loadAds() {
    }

    /**
     * Runs on the UI thread once the ad SDK is up, unless the screen is gone by then.
     */
    protected void runWhenReady(Runnable runnable) {
        AdsInitializer.register(this);
        runSafelyOnUi(runnable);
    }

    protected List<AdNetwork> getDefaultAdNetworks() {
        return Collections.singletonList(AdNetwork.ADM);
    }

    /**
     * The networks whose ads the splash may show.
     */
    protected List<AdNetwork> getAdNetworks() {
        return getDefaultAdNetworks();
    }

    protected ViewGroup getAdContainer() {
        return findViewById(android.R.id.content);
    }

    /**
     * Whether a splash ad is loaded.
     */
    public boolean canShowSplashAd() {
        return splashAdLoader != null && splashAdLoader.isLoaded();
    }

    protected void showSplashAd(AppOpenShowListener listener) {
        if (canShowSplashAd()) {
            splashAdLoader.show(listener, getAdNetworks());
        } else {
            notifyShowFailed(listener, "Splash ad was not loaded");
        }
    }

    /**
     * The failure first, then the end, so the flow goes on.
     */
    protected void notifyShowFailed(AppOpenShowListener listener, String message) {
        if (listener != null) {
            listener.onShowFailed(AdNetwork.NONE, message);
            listener.onFinished(AdNetwork.NONE);
        }
    }

    /**
     * Passes when one of the given number of draws comes out under percent (of 100).
     */
    protected boolean checkAdChance(int percent, int draws) {
        for (int i = 0; i < draws; i++) {
            if (random.nextInt(100) < percent) {
                return true;
            }
        }
        return false;
    }

    protected boolean isSourceTrackingEnabled() {
        return canShowInterstitial();
    }

    /**
     * A native ad in the slot; the listener hears when none comes. The layouts are the networks'
     * native templates, which the AdMob stand-in's banners do not use.
     */
    public void showNativeAd(final FrameAdLayout frameAdLayout, NativeAdLayouts layouts, final AdLoadListener listener) {
        showNativeBannerWithCallbacks(frameAdLayout, null,
                (network, message) -> listener.onAdFailed(network, frameAdLayout, message));
    }
}
