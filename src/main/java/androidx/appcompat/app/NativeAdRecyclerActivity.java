/*
 * Loads a batch of AdMob native ads for a list screen and retries through a single shared
 * listener. requestAd picks a network from BaseAdDisplay using retryCount, and only ADM actually
 * loads. Any other network, or the one the caller passed as adNetwork, is reported as an error to
 * RetryAdListener. RetryAdListener calls requestAd again until retryCount reaches maxRetryCount,
 * then hands the error to the caller's listener; a success resets the counters. Loaded ads collect
 * in mNativeAds and are destroyed together in onDestroy.
 */
package androidx.appcompat.app;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdLog;
import unnamed.AdNetwork;
import unnamed.AdPriorityManager;
import unnamed.AdRequestChecker;
import unnamed.AdUnitIds;
import unnamed.AdUnitValidator;
import unnamed.AdUtils;
import unnamed.BaseAdDisplay;
import unnamed.NativeAdUtils;

public class NativeAdRecyclerActivity extends FlexAdActivity {
    // ad restart
    private int failureCount, maxRequestCount, retryCount;

    // maximum size of failure ad requests before switch to other ad network
    private static int maxRetryCount;

    private final List<Object> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    /**
     * There is one instance for all requests. initAdListener overwrites its fields on each
     * requestAd, so overlapping requests report to whichever caller came last.
     */
    private final RetryAdListener retryListener = new RetryAdListener();

    /** Recycler interface */

    public interface AdRecyclerListener {
        void onAdsLoaded();

        void onAdError(String message);
    }

    // ADM Ad Init
    private void loadNativeAds(final int maxRequest, final AdRecyclerListener listener) {
        if (TextUtils.isEmpty(AdUnitIds.nativeAdUnitId)) {
            notifyAdError(listener, "ADM (forUnifiedNativeAd): The Context or ViewGroup or Ad Unit Id must not be null");
            return;
        }

        if (!AdUnitValidator.isUsed(AdUnitIds.nativeAdUnitId)) {
            notifyAdError(listener, "ADM (forUnifiedNativeAd): UnitId is not used");
            return;
        }

        // The batch size must be 1 to 5. requestAd checks only the lower bound.
        if (maxRequest < 1 || maxRequest > 5) {
            notifyAdError(listener, "ADM (forUnifiedNativeAd): maxRequest must be greater than 0 and less than 6");
            return;
        }

        // While a batch is still loading, this returns without calling either listener, so a retry
        // that lands here ends the chain without a callback.
        if (adLoader != null && adLoader.isLoading()) {
            if (AdLog.isEnabled())
                AdLog.debug("Ad is loading or loaded [net: ADM, type: forNativeAd]");
            return;
        }

        try {
            adLoader = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            try {
                                // An ad that arrives after onDestroy is destroyed at once.
                                if (adLoader == null) {
                                    nativeAd.destroy();
                                    return;
                                }
                                // Ads are added as they arrive. The listener is told only by the
                                // callback that finds the loader no longer loading.
                                mNativeAds.add(nativeAd);
                                if (adLoader.isLoading())
                                    return;

                                notifyAdsLoaded(listener);
                            } catch (Throwable ignored) {
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Failures are dropped after onDestroy, and also while other ads of
                            // the batch are still loading. Only a failure at the end of the batch
                            // is reported.
                            if (adLoader == null || adLoader.isLoading())
                                return;

                            notifyAdError(listener, "ADM (forNativeAd): " + AdUtils.getErrorMessage(adError));
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    })
                    .build();

            if (maxRequest == 1)
                adLoader.loadAd(AdUtils.newAdRequest());
            else
                adLoader.loadAds(AdUtils.newAdRequest(), maxRequest);

        } catch (Throwable t) {
            notifyAdError(listener, "ADM (forNativeAd): " + t.getMessage());
        }
    }

    private void notifyAdError(AdRecyclerListener listener, String str) {
        if (AdLog.isEnabled())
            AdLog.error("NativeAdRecyclerActivity, Ad Failed: " + str);

        if (listener != null) listener.onAdError(str);
    }

    private void notifyAdsLoaded(AdRecyclerListener listener) {
        if (AdLog.isEnabled())
            AdLog.debug("NativeAdRecyclerActivity, Ad loaded: forNativeAd");
        if (listener != null)
            listener.onAdsLoaded();
    }

    /**
     * Requests native ads.
     *
     * @see RetryAdListener - callback for error retries
     */

    public final void requestAd(final BaseAdDisplay baseAdDisplay, final int maxRequest, final AdNetwork adNetwork, final AdRecyclerListener listener) {
        // reject invalid ad requests
        if (AdRequestChecker.isInvalid(this)) {
            notifyAdError(listener, "Invalid ad request.");
            return;
        }

        // This is stored before any check so that RetryAdListener can call again with the same
        // batch size.
        maxRequestCount = maxRequest;

        if (baseAdDisplay == null) {
            notifyAdError(listener, "BaseAdDisplay must be not null");
            return;
        }

        AdPriorityManager.getInstance().attach(this);

        // For example, with maxRetryCount at 0 and getMaxRetries returning 3, 3 is stored; if it
        // returns 0, the floor makes it 1.
        int maxRetry = maxRetryCount > 0 ? maxRetryCount : baseAdDisplay.getMaxRetries(false);
        maxRetry = maxRetry > 0 ? maxRetry : 1;
        maxRetryCount = maxRetry;
        AdNetwork adn = baseAdDisplay.getNetwork(retryCount, false);

        if (!AdNetwork.isValid(adn)) {
            notifyAdError(listener, adn.name() + " not found.");
            return;
        }

        if (maxRequest < 1) {
            notifyAdError(listener, "maxRequest must be greater than 0 and less than 6");
            return;
        }

        //prevent duplicate Ad unit
        if (adNetwork != null && adNetwork == adn) {
            initAdListener(baseAdDisplay, adNetwork, listener);
            retryCount++;
            notifyAdError(retryListener, adn.name() + ": ad ignored");
            return;
        }

        initAdListener(baseAdDisplay, adNetwork, listener);
        retryCount++;

        if (AdLog.isEnabled())
            AdLog.debug("NativeAdRecyclerActivity, Ad is loading [net: " + adn.name() + ", type: NativeAdRecycler]");

        // Every network other than ADM also counts as a failed attempt and goes through the retry
        // path.
        if (adn == AdNetwork.ADM) {
            loadNativeAds(maxRequest, retryListener);
        } else {
            notifyAdError(retryListener, adn.name() + ": not supported");
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is nulled first so that ads arriving late are destroyed at once and late
        // failures are ignored.
        adLoader = null;
        NativeAdUtils.destroyAll(mNativeAds);
        mNativeAds.clear();
        super.onDestroy();
    }

    private void initAdListener(BaseAdDisplay baseAdDisplay, AdNetwork adNetwork, AdRecyclerListener listener) {
        retryListener.baseAdDisplay = baseAdDisplay;
        retryListener.adNetwork = adNetwork;
        retryListener.listener = listener;
    }

    private class RetryAdListener implements AdRecyclerListener {
        private BaseAdDisplay baseAdDisplay;
        private AdNetwork adNetwork;
        private AdRecyclerListener listener;

        @Override
        public void onAdsLoaded() {
            failureCount = 0;
            retryCount = 0;
            if (listener != null)
                listener.onAdsLoaded();
        }

        @Override
        public void onAdError(String str) {
            // Below the cap, the request is retried with the same arguments while retryCount has
            // moved on. Only after the cap does the caller's listener get the error, and the next
            // request starts again at the first network.
            if (retryCount < maxRetryCount) {
                // Example with maxRetryCount 3: attempts run with retryCount 0, 1 and 2, each
                // raising it before loading. After the third failure it is 3, which is not below
                // 3, so the error is delivered.
                requestAd(baseAdDisplay, maxRequestCount, adNetwork, listener);
                return;
            }
            retryCount = 0;

            if (listener != null) {
                listener.onAdError(str);
            }
        }
    }
}
