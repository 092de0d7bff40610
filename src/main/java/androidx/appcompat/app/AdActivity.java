/*
 * Base activity that routes banner, native and interstitial ad requests to an AdDisplay created on
 * demand, and forwards lifecycle events to it and to an optional AdHelper. Each show* method first
 * uses ad-free status and shouldSkipAds to decide what to do with the placeholder shimmer. It then
 * puts a house ad in the layout's template view and loads the network ad into its monetize view
 * through the matching load*WithRequest. Load methods cache target containers in viewsByTag, which
 * is handed to AdDisplay on pause, resume and destroy. Interstitial methods fall back to
 * notifyFailure when no AdDisplay exists, and analytics calls are gated by canShowInterstitial.
 */
package androidx.appcompat.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityUtils;
import unnamed.AdAnalytics;
import unnamed.AdControllerType;
import unnamed.AdDisplay;
import unnamed.AdErrorReporter;
import unnamed.AdHelper;
import unnamed.AdIdentifier;
import unnamed.AdLog;
import unnamed.AdManager;
import unnamed.AdNetwork;
import unnamed.AdRequest;
import unnamed.AdRequestChecker;
import unnamed.AdRequestUtils;
import unnamed.AdShowCallback;
import unnamed.AdUnitIds;
import unnamed.AppStatus;
import unnamed.Checks;
import unnamed.DefaultAdDisplay;
import unnamed.DeviceState;
import unnamed.ExternalAdCallback;
import unnamed.HouseAds;
import unnamed.PromoConfig;

public class AdActivity extends BaseAppActivity {
    private final boolean debugMode = false;

    /**
     * Optional helper that lifecycle methods call only when it is non-null; onDestroy destroys it
     * and then clears the reference.
     */
    protected AdHelper adHelper;
    /**
     * Created by ensureAdDisplay, which the load methods and preloadInterstitial call. The
     * interstitial entry points do not create it, so each of them null-checks it.
     */
    protected AdDisplay adDisplay;
    /**
     * Containers that received a load request with a non-empty identifier, keyed by class tag plus
     * hash code. The map is passed to AdDisplay on pause, resume and destroy, and being concurrent
     * it accepts puts from any thread.
     */
    private final Map<String, ViewGroup> viewsByTag = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private void reportInvalidRequest(ViewGroup viewGroup, AdRequest adRequest) {
        reportError(viewGroup, "AdActivity => Invalid ad request.", adRequest);
    }

    private void reportMissingDisplay(ViewGroup viewGroup, AdRequest adRequest) {
        reportError(viewGroup, "AdActivity => AdDisplay is null.", adRequest);
    }

    /**
     * Produces the key prefix for viewsByTag, for example "MainActivity:". If reading the class
     * name throws, it falls back to a fixed prefix.
     */
    private String logTag() {
        try {
            return getClass().getSimpleName() + ":";
        } catch (Throwable e) {
            return "clz_tag:";
        }
    }

    /**
     * Runs the task only while ActivityUtils reports this activity alive. Any Throwable from the
     * task is printed and swallowed, so it does not propagate to the caller.
     */
    private void runIfActive(Runnable runnable) {
        if (ActivityUtils.isAlive(this) && null != runnable) {
            try {
                runnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Errors are reported only when a request exists, because the external callback to notify
     * comes from that request. The network is always given as NONE.
     */
    private void reportError(ViewGroup viewGroup, String message, AdRequest adRequest) {
        if (null != adRequest) {
            AdErrorReporter.report(AdNetwork.NONE, viewGroup, message, adRequest.getExternalCallback());
        }
    }

    /**
     * Sends onAdError and then onAdDismissed, so a caller that waits for dismissal still continues
     * when nothing was shown. Exceptions thrown by the callback are swallowed.
     */
    protected void notifyFailure(AdShowCallback adShowCallback, String message) {
        if (adShowCallback != null) {
            try {
                adShowCallback.onAdError(AdNetwork.NONE, message);
                adShowCallback.onAdDismissed(AdNetwork.NONE);
            } catch (Throwable ignored) {
            }

        }
    }

    public void showMadAd(AdShowCallback adShowCallback) {
        this.showMadAdWithTypes(adShowCallback, Collections.singletonList(AdNetwork.MAD));
    }

    /**
     * Unlike the load methods this does not call ensureAdDisplay. With no display, the callback
     * receives an error followed by a dismissal.
     */
    public void showMadAdWithTypes(AdShowCallback adShowCallback, List<AdNetwork> list) {
        if (this.adDisplay != null) {
            this.adDisplay.showAdOfTypes(this, adShowCallback, list);
        } else if (adShowCallback != null) {
            this.notifyFailure(adShowCallback, "AdDisplay is null");
        }

    }

    public void loadBanner(ViewGroup viewGroup) {
        this.loadBannerWithListener(viewGroup, null);
    }

    /**
     * The three load*WithRequest methods share this shape. The request must be non-null and the
     * activity-level AdRequestChecker must pass. The container is cached only for a non-empty
     * identifier, then the display is created if needed and asked to load. Any failure is reported
     * to the request's external callback.
     */
    public void loadBannerWithRequest(ViewGroup viewGroup, AdRequest adRequest) {
        Checks.checkNotNull(adRequest, "adRequest must not be null");
        if (!AdRequestChecker.isInvalid(this)) {
            if (!AdRequestUtils.isEmpty(adRequest.getAdIdentifier())) {
                this.cacheViewGroup(viewGroup);
            }

            this.ensureAdDisplay();
            if (this.adDisplay != null) {
                this.adDisplay.loadBanner(viewGroup, adRequest);
            } else {
                this.reportMissingDisplay(viewGroup, adRequest);
            }
        } else {
            this.reportInvalidRequest(viewGroup, adRequest);
        }

    }

    public void loadBannerWithListener(ViewGroup viewGroup, AdIdentifier adIdentifier) {
        this.loadBannerWithCallbacks(viewGroup, adIdentifier, null);
    }

    public void loadBannerWithCallbacks(ViewGroup viewGroup, AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        // Builds a request from the optional identifier and callback; null values go to the
        // builder unchanged.
        this.loadBannerWithRequest(viewGroup, (new AdRequest.Builder()).setAdIdentifier(adIdentifier).setExternalCallback(externalCallback).build());
    }

    public void showBanner(FrameAdLayout frameAdLayout) {
        this.showBannerWithCallbacks(frameAdLayout, null, null);
    }

    /**
     * For ad-free users the shimmer is only hidden. Otherwise the shimmer is hidden when
     * shouldSkipAds is true, or given its default timeout when it is false. In both cases the
     * house ad is placed in the template view and the network banner is still requested for the
     * monetize view.
     */
    public void showBannerWithRequest(FrameAdLayout frameAdLayout, AdRequest adRequest) {
        if (this.isAdFree()) {
            frameAdLayout.hideShimmer();
        } else {
            if (this.shouldSkipAds()) {
                frameAdLayout.hideShimmer();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }

            this.showAdForType(AdControllerType.BANNER, frameAdLayout.getTemplateView(), adRequest);
            this.loadBannerWithRequest(frameAdLayout.getMonetizeView(), adRequest);
        }

    }

    public void showBannerWithCallbacks(FrameAdLayout frameAdLayout, AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        this.showBannerWithRequest(frameAdLayout, (new AdRequest.Builder()).setAdIdentifier(adIdentifier).setExternalCallback(externalCallback).build());
    }

    /**
     * Same flow as loadBannerWithRequest, ending in AdDisplay.loadNativeLarge.
     */
    public void loadNativeLargeWithRequest(ViewGroup viewGroup, AdRequest adRequest) {
        Checks.checkNotNull(adRequest, "adRequest must not be null");
        if (!AdRequestChecker.isInvalid(this)) {
            if (!AdRequestUtils.isEmpty(adRequest.getAdIdentifier())) {
                this.cacheViewGroup(viewGroup);
            }

            this.ensureAdDisplay();
            if (this.adDisplay != null) {
                this.adDisplay.loadNativeLarge(viewGroup, adRequest);
            } else {
                this.reportMissingDisplay(viewGroup, adRequest);
            }
        } else {
            this.reportInvalidRequest(viewGroup, adRequest);
        }

    }

    public void showNativeLarge(FrameAdLayout frameAdLayout) {
        this.showNativeLargeWithCallbacks(frameAdLayout, null, null);
    }

    /**
     * Same decision tree as showBannerWithRequest, using a NATIVE_LARGE house ad and a native
     * large load.
     */
    public void showNativeLargeWithRequest(FrameAdLayout frameAdLayout, AdRequest adRequest) {
        if (this.isAdFree()) {
            frameAdLayout.hideShimmer();
        } else {
            if (this.shouldSkipAds()) {
                frameAdLayout.hideShimmer();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }

            this.showAdForType(AdControllerType.NATIVE_LARGE, frameAdLayout.getTemplateView(), adRequest);
            this.loadNativeLargeWithRequest(frameAdLayout.getMonetizeView(), adRequest);
        }

    }

    public void showNativeLargeWithCallbacks(FrameAdLayout frameAdLayout, AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        this.showNativeLargeWithRequest(frameAdLayout, (new AdRequest.Builder()).setAdIdentifier(adIdentifier).setExternalCallback(externalCallback).build());
    }

    public void loadNativeBanner(ViewGroup viewGroup) {
        this.loadNativeBannerWithListener(viewGroup, null);
    }

    @Override
    protected void onConsentStatusReported(int status, String statusLabel) {
        super.onConsentStatusReported(status, statusLabel);
        this.logAdEvent(statusLabel);
    }

    /**
     * Same flow as loadBannerWithRequest, ending in AdDisplay.loadNativeBanner.
     */
    public void loadNativeBannerWithRequest(ViewGroup viewGroup, AdRequest adRequest) {
        Checks.checkNotNull(adRequest, "adRequest must not be null");
        if (!AdRequestChecker.isInvalid(this)) {
            if (!AdRequestUtils.isEmpty(adRequest.getAdIdentifier())) {
                this.cacheViewGroup(viewGroup);
            }

            this.ensureAdDisplay();
            if (this.adDisplay != null) {
                this.adDisplay.loadNativeBanner(viewGroup, adRequest);
            } else {
                this.reportMissingDisplay(viewGroup, adRequest);
            }
        } else {
            this.reportInvalidRequest(viewGroup, adRequest);
        }

    }

    public void loadNativeBannerWithListener(ViewGroup viewGroup, AdIdentifier adIdentifier) {
        this.loadNativeBannerWithCallbacks(viewGroup, adIdentifier, null);
    }

    public void loadNativeBannerWithCallbacks(ViewGroup viewGroup, AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        this.loadNativeBannerWithRequest(viewGroup, (new AdRequest.Builder()).setAdIdentifier(adIdentifier).setExternalCallback(externalCallback).build());
    }

    public void showNativeBanner(FrameAdLayout frameAdLayout) {
        this.showNativeBannerWithCallbacks(frameAdLayout, null, null);
    }

    /**
     * Same decision tree as showBannerWithRequest, using a NATIVE_BANNER house ad and a native
     * banner load.
     */
    public void showNativeBannerWithRequest(FrameAdLayout frameAdLayout, AdRequest adRequest) {
        if (this.isAdFree()) {
            frameAdLayout.hideShimmer();
        } else {
            if (this.shouldSkipAds()) {
                frameAdLayout.hideShimmer();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }

            this.showAdForType(AdControllerType.NATIVE_BANNER, frameAdLayout.getTemplateView(), adRequest);
            this.loadNativeBannerWithRequest(frameAdLayout.getMonetizeView(), adRequest);
        }

    }

    public void showNativeBannerWithCallbacks(FrameAdLayout frameAdLayout, AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        this.showNativeBannerWithRequest(frameAdLayout, (new AdRequest.Builder()).setAdIdentifier(adIdentifier).setExternalCallback(externalCallback).build());
    }

    // Ads must be enabled and the configured start time, if any, must have passed.
    protected boolean canShowInterstitial() {
        return AdUnitIds.adsEnabled && (AdUnitIds.adsStartTime <= 0L || System.currentTimeMillis() >= AdUnitIds.adsStartTime);
    }

    /**
     * Resets the shared initializer state, then asks the existing display, if any, to reload. No
     * display is created here.
     */
    protected void reloadAds() {
        AdsInitializer.reset();
        if (this.adDisplay != null) {
            this.adDisplay.reload();
        }

    }

    public void showInterstitial() {
        this.showInterstitialWithFlag(0);
    }

    /**
     * The ad is allowed only if one is ready for this flag. The activity finishes once the ad is
     * dismissed, and BaseAdCallback records the display.
     */
    public void showInterstitialWithFlag(int adFlag) {
        this.showAdIfAllowed(new BaseAdCallback() {
            @Override
            public void onAdDismissed(AdNetwork network) {
                AdActivity.this.finish();

            }
        }, this.isAdReadyAt(adFlag));
    }

    public void showInterstitialAt(int adFlag) {
        this.showFanAdLegacy(adFlag);
    }

    /**
     * Restricted to the FAN network; FinishAdCallback finishes the activity on dismissal.
     */
    @Deprecated
    public void showFanAdLegacy(int adFlag) {
        this.showFanAdAt(new FinishAdCallback(this), adFlag);
    }

    public final AdDisplay getAdDisplay() {
        return this.adDisplay;
    }

    protected void preloadInterstitial() {
        // Called first so that adDisplay is non-null when preloadInterstitial is invoked on it.
        this.ensureAdDisplay();
        if (this.isPreloadEnabled()) {
            this.adDisplay.preloadInterstitial(this, true, null);
        } else {
            AdLog.debug("AdActivity: isPreloadInterstitial=false");
        }

    }

    public boolean isAdReady() {
        return null != this.adDisplay && this.adDisplay.isAdReady();
    }

    protected boolean isAdFree() {
        return AppStatus.isAdFree(this);
    }

    /**
     * True when any one of these holds: ads are globally disabled, the user is ad-free, or
     * DeviceState says ads cannot load.
     */
    protected boolean shouldSkipAds() {
        return !(AdUnitIds.adsEnabled && !this.isAdFree() && DeviceState.canLoadAds(this));
    }

    protected void showAdForType(AdControllerType adControllerType, ViewGroup viewGroup, AdRequest adRequest) {
        // House ads are placed only when they are enabled in AdUnitIds, a type is given,
        // PromoConfig is off and the user is not ad-free. With a null request, the identifier and
        // callback stay null.
        if (AdUnitIds.houseAdsEnabled && adControllerType != null && !PromoConfig.INSTANCE.isEnabled() && !this.isAdFree()) {
            AdIdentifier adIdentifier = null;
            ExternalAdCallback externalCallback = null;
            if (null != adRequest) {
                adIdentifier = adRequest.getAdIdentifier();
            }

            if (null != adRequest) {
                externalCallback = adRequest.getExternalCallback();
            }

            switch (adControllerType) {
                case BANNER:
                    HouseAds.showBanner(this, viewGroup, true, adIdentifier, externalCallback);
                    break;
                case NATIVE_LARGE:
                    HouseAds.showNativeLarge(this, viewGroup, true, adIdentifier, externalCallback);
                    break;
                // NATIVE_BANNER and any other type fall through to the native banner house ad.
                default:
                    HouseAds.showNativeBanner(this, viewGroup, true, adIdentifier, externalCallback);
            }
        }

    }

    protected void logAdEvent(String eventName) {
        if (this.canShowInterstitial()) {
            AdAnalytics.logEvent(this, eventName);
        }

    }

    protected void logAdEventWithBundle(String eventName, Bundle parameters) {
        if (this.canShowInterstitial()) {
            AdAnalytics.logEventWithParams(this, eventName, parameters);
        }

    }

    /**
     * Logs a display event with the network label when the network is known, or a generic event
     * otherwise. Like the other log helpers, it does nothing unless canShowInterstitial holds.
     */
    protected void handleAdResult(AdNetwork network) {
        if (this.canShowInterstitial()) {
            if (null != network) {
                AdAnalytics.logAdDisplayedFor(this, network.getLabel());
            } else {
                AdAnalytics.logAdDisplayed(this);
            }
        }

    }

    public void runOnUi(Runnable r) {
        this.runOnUiThread(r);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: activity preparation, AdManager initialization and the onInitAds hook all
        // run before preloadInterstitial starts the interstitial preload.
        super.onCreate(bundle);
        AdApplication.prepareActivity(this);
        AdManager.getInstance().initialize();
        this.onInitAds();
        this.preloadInterstitial();
    }

    @Override
    protected void onDestroy() {
        // The display and helper are released before super.onDestroy; clearing adHelper makes any
        // later null check skip it.
        if (null != this.adDisplay) {
            this.adDisplay.onDestroy(false, this.viewsByTag);
        }

        if (this.adHelper != null) {
            this.adHelper.destroy();
            this.adHelper = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each lifecycle forward passes false, plus the cached containers for pause, resume and
        // destroy, and runs before the superclass call.
        if (null != this.adDisplay) {
            this.adDisplay.onPause(false, this.viewsByTag);
        }

        if (null != this.adHelper) {
            this.adHelper.pause();
        }

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (null != this.adDisplay) {
            this.adDisplay.onRestoreInstanceState(false, bundle);
        }

        if (null != this.adHelper) {
            this.adHelper.restoreInstanceState(bundle);
        }

        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        if (null != this.adDisplay) {
            this.adDisplay.onResume(false, this.viewsByTag);
        }

        if (null != this.adHelper) {
            this.adHelper.resume();
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if (null != this.adDisplay) {
            this.adDisplay.onSaveInstanceState(false, bundle);
        }

        if (null != this.adHelper) {
            this.adHelper.onSaveInstanceState(bundle);
        }

        super.onSaveInstanceState(bundle);
    }

    public void runOnUiOptionally(Runnable runnable, boolean runSafely) {
        // With runSafely the task is wrapped, so when it runs on the UI thread it is skipped if
        // the activity is no longer alive and its exceptions are caught. Without it, the task goes
        // straight to runOnUiThread.
        if (runSafely) {
            this.runOnUi(() -> {
                this.runIfActive(runnable);
            });
        } else {
            this.runOnUi(runnable);
        }

    }

    public void runSafelyOnUi(Runnable runnable) {
        this.runOnUiOptionally(runnable, true);
    }

    protected void ensureAdDisplay() {
        if (null == this.adDisplay) {
            this.adDisplay = new DefaultAdDisplay(this);
        }

    }

    public void cacheViewGroup(ViewGroup viewGroup) {
        if (null != viewGroup) {
            try {
                // The key is the class tag plus the view's hash code, so caching the same
                // container twice replaces its entry instead of adding a second one.
                String viewGroupTag = this.logTag() + viewGroup.hashCode();
                this.viewsByTag.put(viewGroupTag, viewGroup);
            } catch (Throwable ignored) {
            }

        }
    }

    protected void setViewVisibility(View view, int visibility) {
        // Visibility is changed only when it differs from the current value, and any exception
        // from the view is ignored.
        if (null != view && view.getVisibility() != visibility) {
            try {
                view.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Hook called from onCreate after ad initialization and before the interstitial preload; it is
     * empty by default.
     */
    protected void onInitAds() {
    }

    public void showFanAd(AdShowCallback adShowCallback) {
        this.showFanAdAt(adShowCallback, 0);
    }

    public boolean isAdReadyAt(int flag) {
        return null != this.adDisplay && this.adDisplay.isAdReadyAt(flag);
    }

    public void showFanAdAt(AdShowCallback adShowCallback, int flag) {
        if (null != this.adDisplay) {
            this.adDisplay.showInterstitialAt(this, adShowCallback, flag, Collections.singletonList(AdNetwork.FAN));
        } else {
            this.notifyFailure(adShowCallback, "AdDisplay is null");
        }

    }

    public boolean isAdLoading() {
        return null != this.adDisplay && this.adDisplay.isLoading();
    }

    /**
     * Delegates with no network list; canShowAd is passed to the display unchanged.
     */
    public void showAdIfAllowed(AdShowCallback adShowCallback, boolean canShowAd) {
        this.showAdWithTypes(adShowCallback, canShowAd, null);
    }

    public boolean isAdReadyFor(int flag, int type) {
        return null != this.adDisplay && this.adDisplay.isAdReadyFor(flag, type);
    }

    public void showAdWithTypes(AdShowCallback adShowCallback, boolean canShowAd, List<AdNetwork> types) {
        if (null != this.adDisplay) {
            this.adDisplay.showInterstitial(this, adShowCallback, canShowAd, types);
        } else if (adShowCallback != null) {
            this.notifyFailure(adShowCallback, "AdDisplay is null");
        }

    }

    public void showAdIfReady(AdShowCallback adShowCallback) {
        // Allows showing when an ad is ready at flag 0 or one is still loading, so a loading ad
        // can still be handed to the display.
        this.showAdIfAllowed(adShowCallback, this.isAdReadyAt(0) || this.isAdLoading());
    }

    /**
     * Subclasses can return false to skip the preload in onCreate.
     */
    public boolean isPreloadEnabled() {
        return true;
    }

    void onAdsUpdated() {
    }

    /**
     * Callback base that records display analytics through handleAdResult; subclasses add their
     * own dismissal handling.
     */
    public abstract class BaseAdCallback extends AdShowCallback {
        @Override
        public void onAdDisplayed(AdNetwork network) {
            AdActivity.this.handleAdResult(network);
        }
    }
}
