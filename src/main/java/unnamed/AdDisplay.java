/*
 * Drives one screen's AdMob ads. Each banner or native slot gets a fresh AdView in its container.
 * A single interstitial, loaded ahead by preloadInterstitial and used up by showInterstitial,
 * serves every placement. The interstitial and loading fields are the shared state: at most one
 * load runs, at most one ad is kept, and a dismissed ad starts the next preload. The lifecycle
 * methods pause, resume or destroy the AdViews found in the given containers.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.mad.widget.FrameAdLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;
import java.util.Map;

/**
 * Loads and shows one screen's ads through AdMob: banner and native slots get AdMob banners in
 * their containers, and one interstitial serves every placement. Every show ends in onFinished
 * (onAdDismissed), also when there is no ad, so the caller's flow goes on.
 */
public class AdDisplay {
    /**
     * Actions that eachAdView applies to each AdView it finds; any value other than PAUSE or
     * RESUME destroys.
     */
    private static final int PAUSE = 0;
    private static final int RESUME = 1;
    private static final int DESTROY = 2;

    /**
     * Builds the AdViews and serves reload; preloadInterstitial and the show methods take their
     * own activity.
     */
    private final Activity activity;
    /**
     * The ready interstitial, or null; set when a load succeeds, and cleared on show, reload and
     * destroy.
     */
    private InterstitialAd interstitial;
    /**
     * True only from the start of InterstitialAd.load until its callback, so a second preload made
     * meanwhile returns without loading.
     */
    private boolean loading;

    protected AdDisplay(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner(ViewGroup container, AdRequest adRequest) {
        loadInto(container, AdSize.BANNER, adRequest);
    }

    public void loadNativeBanner(ViewGroup container, AdRequest adRequest) {
        loadInto(container, AdSize.BANNER, adRequest);
    }

    public void loadNativeLarge(ViewGroup container, AdRequest adRequest) {
        loadInto(container, AdSize.MEDIUM_RECTANGLE, adRequest);
    }

    /**
     * adRequest must be non-null, because a failed load reads its external callback.
     */
    private void loadInto(final ViewGroup container, AdSize adSize, final AdRequest adRequest) {
        if (container == null) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(AdUnitIds.banner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The shimmer belongs to the FrameAdLayout around the container, so only that
                // parent is checked; any other parent is left as is.
                ViewParent parent = container.getParent();
                if (parent instanceof FrameAdLayout) {
                    ((FrameAdLayout) parent).hideShimmer();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failed AdView is taken out and destroyed before the report, so the slot is
                // empty when the requester hears why.
                container.removeView(adView);
                adView.destroy();
                AdErrorReporter.report(AdNetwork.ADM, container, AdUtils.formatError(loadAdError), adRequest.getExternalCallback());
            }
        });
        // Clearing first leaves the container holding only the new AdView, so a second call
        // replaces the first ad instead of stacking it.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(AdUtils.createAdRequest());
    }

    /**
     * Drops the kept interstitial and loads a new one.
     */
    public void reload() {
        // Clearing first forces a new load, since preloadInterstitial returns early while an ad is
        // kept; a load already in flight still blocks it.
        interstitial = null;
        preloadInterstitial(activity, true, null);
    }

    /**
     * Loads the interstitial unless one is kept or loading. With checkRequest, nothing loads for
     * a request that AdRequestChecker refuses, and the listener hears so.
     */
    public void preloadInterstitial(Activity activity, boolean checkRequest, final AppOpenLoadListener listener) {
        // A listener given while a load is in flight hears nothing: only the running load's own
        // listener gets its result.
        if (interstitial != null || loading) {
            if (listener != null && interstitial != null) {
                listener.onLoaded(AdNetwork.ADM);
            }
            return;
        }
        // A false checkRequest skips only the ads-off, ad-free and offline check; the interstitial
        // unit id is always checked.
        if ((checkRequest && AdRequestChecker.isInvalid(activity)) || !AdUnitValidator.isValid(AdUnitIds.interstitial)) {
            if (listener != null) {
                listener.onFailed(AdNetwork.ADM, "Interstitial: invalid ad request.");
            }
            return;
        }
        loading = true;
        InterstitialAd.load(activity, AdUnitIds.interstitial, AdUtils.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loading = false;
                interstitial = interstitialAd;
                if (listener != null) {
                    listener.onLoaded(AdNetwork.ADM);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure keeps interstitial null, so the next preload tries again.
                loading = false;
                if (listener != null) {
                    listener.onFailed(AdNetwork.ADM, AdUtils.formatError(loadAdError));
                }
            }
        });
    }

    public boolean isAdReady() {
        return interstitial != null;
    }

    public boolean isLoading() {
        return loading;
    }

    // One interstitial serves every placement, so each is ready when it is kept.
    public boolean isAdReadyAt(int flag) {
        return isAdReady();
    }

    public boolean isAdReadyFor(int flag, int type) {
        return isAdReady();
    }

    public void showAdOfTypes(Activity activity, AppOpenShowListener listener, List<AdNetwork> types) {
        showInterstitial(activity, listener, true, types);
    }

    public void showInterstitialAt(Activity activity, AppOpenShowListener listener, int flag, List<AdNetwork> types) {
        showInterstitial(activity, listener, isAdReadyAt(flag), types);
    }

    /**
     * Shows the kept interstitial when canShowAd is set and types (null: any) has AdMob; otherwise
     * the listener hears the failure and the end at once.
     */
    public void showInterstitial(final Activity activity, final AppOpenShowListener listener, boolean canShowAd, List<AdNetwork> types) {
        InterstitialAd ad = interstitial;
        // Example: a types list holding only FAN ends at once with NONE, even while an ad is kept,
        // and the kept ad stays for later.
        if (!canShowAd || ad == null || (types != null && !types.contains(AdNetwork.ADM))) {
            finish(listener, AdNetwork.NONE, "No interstitial to show");
            return;
        }
        // Cleared before show, so the same ad never shows twice and isAdReady turns false while
        // the ad is on screen.
        interstitial = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) {
                    listener.onShown(AdNetwork.ADM);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A show failure ends the flow but starts no new preload; the next load waits for
                // a preload or reload call.
                finish(listener, AdNetwork.ADM, AdUtils.formatError(adError));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The caller's flow goes on first, then the next interstitial starts loading with
                // the request check on.
                finish(listener, AdNetwork.ADM, null);
                preloadInterstitial(activity, true, null);
            }
        });
        ad.show(activity);
    }

    /**
     * Every end goes through here: an error reaches onShowFailed first, and onFinished always
     * follows, so callers need only onFinished to go on.
     */
    private static void finish(AppOpenShowListener listener, AdNetwork network, String error) {
        if (listener != null) {
            if (error != null) {
                listener.onShowFailed(network, error);
            }
            listener.onFinished(network);
        }
    }

    public void onPause(boolean flag, Map<String, ViewGroup> views) {
        eachAdView(views, PAUSE);
    }

    public void onResume(boolean flag, Map<String, ViewGroup> views) {
        eachAdView(views, RESUME);
    }

    public void onDestroy(boolean flag, Map<String, ViewGroup> views) {
        eachAdView(views, DESTROY);
        // With the kept interstitial dropped, a later show on this object finds nothing until a
        // new preload.
        interstitial = null;
    }

    // AdMob keeps no state that a screen must save.
    public void onSaveInstanceState(boolean flag, Bundle bundle) {
    }

    public void onRestoreInstanceState(boolean flag, Bundle bundle) {
    }

    private static void eachAdView(Map<String, ViewGroup> views, int action) {
        // views must be non-null. Only direct children of each container are looked at, so an
        // AdView nested deeper is not paused, resumed or destroyed.
        for (ViewGroup group : views.values()) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AdView) {
                    AdView adView = (AdView) child;
                    if (action == PAUSE) {
                        adView.pause();
                    } else if (action == RESUME) {
                        adView.resume();
                    } else {
                        adView.destroy();
                    }
                }
            }
        }
    }
}
