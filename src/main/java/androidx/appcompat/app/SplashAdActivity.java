/*
 * Splash screen that logs install events and prepares ads once setup is done. It then loads a
 * splash ad through SplashAdLoader when runWhenReady fires. onAdsInitialized prepares the ad-unit
 * validator before starting the ad flow.
 */
package androidx.appcompat.app;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

import unnamed.AdNetwork;
import unnamed.AdUnitValidator;
import unnamed.PromoConfig;
import unnamed.SplashAdLoader;

public class SplashAdActivity extends CleverAdActivity {

    @Override
    protected void onSetupDone() {
        super.onSetupDone();
        logInstalledEvent();
        prepareAds();
    }

    @Override
    protected List<AdNetwork> getAdNetworks() {
        return getDefaultAdNetworks();
    }

    @Override
    protected List<AdNetwork> getDefaultAdNetworks() {
        return super.getDefaultAdNetworks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadAds() {
        runWhenReady(this::loadSplashAd);
    }

    @Override
    protected void onAdsInitialized() {
        AdUnitValidator.prepare(this);
        startAdFlow();
    }

    private void logInstalledEvent() {
        // The skip event is logged only after the installed event, and only when shouldSkipAd also
        // holds. Both events carry the device model.
        if (!PromoConfig.INSTANCE.isInstalled(this))
            return;

        Bundle params = new Bundle();
        params.putString("model", Build.MODEL);
        logAdEventWithBundle("app_gad_installed", params);

        if (!PromoConfig.INSTANCE.shouldSkipAd())
            return;

        Bundle skipParams = new Bundle();
        skipParams.putString("model", Build.MODEL);
        logAdEventWithBundle("app_gad_skip_ad", skipParams);
    }

    /**
     * The loader goes into the inherited splashAdLoader field and gets no load listener.
     */
    private void loadSplashAd() {
        (splashAdLoader = new SplashAdLoader(this)).load(this, getAdContainer(), null);
    }
}
