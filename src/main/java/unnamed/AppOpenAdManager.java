/*
 * Keeps a single shared AdMob app-open ad. Loading first checks a blocked app, the unit ID, the
 * context, the request and a reload throttle, then calls AppOpenAd.load. The result arrives in
 * adLoadCallback, which caches the ad with its load time and notifies the pending load listener.
 * showAd shows the cached ad only while it is under four hours old, and adFullScreenCallback
 * passes show events to the stored show listener. The isLoading and isShowing flags, the cached ad
 * and the two listener fields are shared by all these paths, and each SDK callback resets them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppOpenAdManager {
    /**
     * Set before show() and cleared on dismissal, show failure or a thrown show, so a second
     * showAd during a display is refused.
     */
    private boolean isShowing = false;
    private AppOpenAdManager() {
    }
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppOpenAdManager instance;
    private AppOpenAd appOpenAd;
    /**
     * Zero means no ad has loaded yet, and isAdFresh counts a value of zero or less as fresh.
     */
    private long loadTimeMillis = 0L;
    /**
     * Holds one pending load listener; each started load replaces it, and it is cleared once
     * notified.
     */
    private AppOpenLoadListener loadListener;
    private AppOpenShowListener showListener;

    private final AdLoadThrottle adLimiter = new AdLoadThrottle();
    /**
     * True from the start of a load until any load callback or failure path clears it, so
     * overlapping load requests are not sent.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean();

    /**
     * The throttle gains a point on each failed load and loses one on success, so repeated
     * failures can make this false and block loads.
     */
    private boolean isWithinLoadLimit() {
        return adLimiter.checkPoint(AdNetwork.ADM, getAdUnitId());
    }
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }
    private String getAdUnitId() {
        return AdUnitIds.appOpen;
    }
    // Older SDK versions only offer the load call that takes an ad orientation.
    private void loadAdLegacy(Context context,
                              int orientation,
                              AppOpenLoadListener callback) {
        // Only ORIENTATION_LANDSCAPE selects the landscape ad; any other value, including
        // undefined, loads portrait.
        int adOrientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        String adUnitId = AdUnitIds.appOpen;
        AdRequest request = AdUtils.createAdRequest();
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            adOrientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }

        try {
            // Results still go to adLoadCallback, which notifies loadListener; the callback
            // parameter is only used when this call throws.
            AppOpenAd.load(context,adUnitId,request, adOrientation, adLoadCallback);
        } catch (Throwable t) {
            // Clearing the flag here keeps a thrown load from blocking every later load.
            this.isLoading.set(false);

            if (callback != null) {
                callback.onFailed(AdNetwork.ADM, "AppOpenAd: " + t.getMessage());
            }
        }
    }
    private void recordLoadFailure() {
        adLimiter.putPoint(AdNetwork.ADM, getAdUnitId());
    }
    private void recordLoadSuccess() {
        adLimiter.removePoint(AdNetwork.ADM, getAdUnitId());
    }
     private boolean isAdFresh(long hours) {
        long ts = System.currentTimeMillis();
        // Example: hours = 4 gives a window of 14,400,000 ms, so an ad loaded 3 hours ago
        // (10,800,000 ms) is fresh and one loaded 5 hours ago is not.
        return ts - this.loadTimeMillis < (hours * 3600000L) || this.loadTimeMillis <= 0L;
    }
    public boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4L);
    }
    public void loadAd(Context context) {
        this.loadAdWithListener(context, null);
    }
    public void loadAdWithOrientation(Context context,
                                      int orientation,
                                      AppOpenLoadListener listener) {
        // A cached fresh ad is reported as loaded at once, without a request and without the
        // checks below.
        if (this.isAdAvailable()) {
            if (listener != null) {
                listener.onLoaded(AdNetwork.ADM);
            }
            return;
        }

        String errorMessage;
        boolean hasError = false;

        // Checks run in this order and the first that fails supplies the message passed to
        // onFailed.
        if (PromoConfig.INSTANCE.isBlockedAppInstalled()) {
            errorMessage = "PegaX-GAD app installed on device, uninstall it to show ad and get $$";
            hasError = true;
        } else if (!AdUnitValidator.isValid(AdUnitIds.appOpen)) {
            errorMessage = "AppOpenAd: UnitID has not been configured or Invalid.";
            hasError = true;
        } else if (context == null) {
            errorMessage = "AppOpenAd: Context is null.";
            hasError = true;
        } else if (AdRequestChecker.isInvalid(context)) {
            errorMessage = "AppOpenAd: Invalid ad request.";
            hasError = true;
        } else if (!isWithinLoadLimit()) {
            errorMessage = "AppOpenAd: Ad was re-loaded too much.";
            hasError = true;
        } else {
            errorMessage = null;
        }

        if (hasError) {
            if (listener != null) {
                listener.onFailed(AdNetwork.ADM, errorMessage);
            }
            return;
        }

        // If a load is already running, this request only logs a warning and its listener gets no
        // callback.
        if (!this.isLoading.get()) {
            this.isLoading.set(true);
            if (AdLog.isEnabled()) {
                AdLog.info("AppOpenAd is loading [net: ADM]");
            }
            boolean isLegacyAPI = false;
            try {
                // Stored before the SDK call so adLoadCallback can reach this listener.
                this.loadListener = listener;
                String adUnitId = AdUnitIds.appOpen;
                AdRequest request = AdUtils.createAdRequest();
                AppOpenAd.load(context, adUnitId, request, this.adLoadCallback);
            } catch (Throwable t) {
                // NoSuchMethodError means the SDK lacks the load overload without orientation, so
                // the orientation overload is tried and isLoading stays true while that load runs.
                if (t instanceof NoSuchMethodError) {
                    isLegacyAPI = true;
                }

                if (isLegacyAPI) {
                    loadAdLegacy(context, orientation, listener);
                } else {
                    this.isLoading.set(false);

                    if (listener != null) {
                        listener.onFailed(AdNetwork.ADM, "AppOpenAd: " + t.getMessage());
                    }
                }
            }
        } else if (AdLog.isEnabled()) {
            AdLog.warn("AppOpenAd is loading.");
        }
    }
    public void loadAdWithListener(Context context,
                                   AppOpenLoadListener listener) {
        if (context != null) {
            // Portrait is used when the context has no resources or no configuration.
            int orientation = Configuration.ORIENTATION_PORTRAIT;
            Resources resources = context.getResources();
            Configuration config = null;

            if (resources != null) {
                config = resources.getConfiguration();
                orientation = config == null ? Configuration.ORIENTATION_PORTRAIT : config.orientation;
            }

            loadAdWithOrientation(context, orientation, listener);
        } else if (listener != null) {
            // A null context is reported here with its own message and never reaches
            // loadAdWithOrientation.
            listener.onFailed(AdNetwork.ADM, "context must be not null");
        }
    }

    private final AppOpenAd.AppOpenAdLoadCallback adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            if (AdLog.isEnabled()) {
                AdLog.info("AppOpenAd was loaded");
            }

            // Success removes a throttle point, and the load time is stamped now, so the four-hour
            // window starts at this moment.
            recordLoadSuccess();
            AppOpenAdManager.this.loadTimeMillis = System.currentTimeMillis();
            isLoading.set(false);
            AppOpenAdManager.this.appOpenAd = appOpenAd;
            // Attaching the full-screen callback is what routes show, dismiss, failure and click
            // events to showListener.
            AppOpenAdManager.this.appOpenAd.setFullScreenContentCallback(adFullScreenCallback);

            if (AppOpenAdManager.this.loadListener != null) {

                AppOpenAdManager.this.loadListener.onLoaded(AdNetwork.ADM);
                // Cleared after notifying so the same listener is not called for a later load.
                AppOpenAdManager.this.loadListener = null;
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (AdLog.isEnabled()) {
                AdLog.warn("AppOpenAd failed to load: " + AdUtils.formatError(loadAdError));
            }

            // Each failed load adds a throttle point toward the limit checked by
            // isWithinLoadLimit.
            AppOpenAdManager.this.recordLoadFailure();

            AppOpenAdManager.this.appOpenAd = null;
            isLoading.set(false);

            if (AppOpenAdManager.this.loadListener != null) {
                AppOpenAdManager.this.loadListener.onFailed(AdNetwork.ADM, AdUtils.formatError(loadAdError));
                AppOpenAdManager.this.loadListener = null;
            }
        }
    };

    private final FullScreenContentCallback adFullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (AdLog.isEnabled()) {
                AdLog.info("AppOpenAd is dismissed");
            }

            // Dropping the ad makes isAdAvailable false, so the next show needs a new load.
            AppOpenAdManager.this.appOpenAd = null;
            AppOpenAdManager.this.isShowing = false;
            isLoading.set(false);

            if (AppOpenAdManager.this.showListener != null) {
                AppOpenAdManager.this.showListener.onFinished(AdNetwork.ADM);
                AppOpenAdManager.this.showListener = null;
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (AdLog.isEnabled()) {
                AdLog.warn("AppOpenAd is not showed: " + AdUtils.formatError(adError));
            }

            AppOpenAdManager.this.appOpenAd = null;
            AppOpenAdManager.this.isShowing = false;
            isLoading.set(false);

            if (AppOpenAdManager.this.showListener != null) {
                AppOpenAdManager.this.showListener.onShowFailed(AdNetwork.ADM, AdUtils.formatError(adError));
                // Show failures always send onShowFailed and then onFinished, the same order
                // showAd uses for its own failures.
                AppOpenAdManager.this.showListener.onFinished(AdNetwork.ADM);
                AppOpenAdManager.this.showListener = null;
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (AdLog.isEnabled()) {
                AdLog.info("AppOpenAd is showed");
            }

            // The show listener is kept after onShown so dismissal and clicks still reach it.
            AppOpenAdManager.this.isShowing = true;
            isLoading.set(false);

            if (AppOpenAdManager.this.showListener != null) {
                AppOpenAdManager.this.showListener.onShown(AdNetwork.ADM);
            }
        }

        @Override
        public void onAdClicked() {
            if (AppOpenAdManager.this.showListener != null) {
                AppOpenAdManager.this.showListener.onAdClicked(AdNetwork.ADM);
            }
        }
    };

    public void showAd(Activity activity, AppOpenShowListener listener) {
        // Refused when a show is in progress or no fresh ad is cached; the listener then gets
        // onShowFailed followed by onFinished.
        if (!this.isShowing && this.isAdAvailable()) {
            try {
                this.isShowing = true;
                this.showListener = listener;
                appOpenAd.show(activity);
            } catch (Throwable e) {
                String errorDetail = "AppOpenAd: " + e.getMessage();
                // Only isShowing is reset here; the cached ad stays, so a later call can try to
                // show it again.
                this.isShowing = false;
                if (listener != null) {
                    listener.onShowFailed(AdNetwork.ADM, errorDetail);
                    listener.onFinished(AdNetwork.ADM);
                }
            }
        } else if (listener != null) {
            listener.onShowFailed(AdNetwork.ADM, "AppOpenAd: Ad not to load");
            listener.onFinished(AdNetwork.ADM);
        }
    }



}
