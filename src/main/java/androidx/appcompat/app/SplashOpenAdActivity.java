/*
 * Splash screen that races two ads against a timeout: an app-open ad from the shared
 * AppOpenAdManager (primary) and a splash ad from SplashAdLoader (secondary). Load listeners only
 * set failure flags. A ValueAnimator started in onAdsInitialized runs for up to 240 seconds and
 * checks readiness on every update, cancelling once an ad can be shown or both have failed. When
 * the animator ends, by cancel or by running out, it runs showAdRunnable. That shows the primary
 * if ready, otherwise the secondary if allowed, and every path reaches proceedToMain. Preferences
 * record the first launch and the first ad shown.
 */
package androidx.appcompat.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ActivityUtils;
import unnamed.AdHistory;
import unnamed.AdNetwork;
import unnamed.AdRequestChecker;
import unnamed.AdSourceLog;
import unnamed.AdUnitIds;
import unnamed.AdUnitValidator;
import unnamed.AppConfig;
import unnamed.AppOpenAdManager;
import unnamed.AppOpenLoadListener;
import unnamed.AppOpenShowListener;
import unnamed.AppStatus;
import unnamed.PrefsStore;
import unnamed.SplashAdLoader;

public abstract class SplashOpenAdActivity extends SplashAdActivity {
    private long startTimeMillis;
    private boolean primaryAdFailed;
    private boolean secondaryAdFailed;
    private final AppOpenAdManager adManager = AppOpenAdManager.getInstance();

    @Override
    protected void loadAds() {
        runWhenReady(this::loadSplashAd);
    }

    @Override
    protected void onAdsInitialized() {
        AdUnitValidator.prepare(this);
        startAdFlow();
        // The timeout starts only after the ad flow has started.
        startDefaultTimeout();
    }

    private void loadSplashAd() {
        // If the manager already holds an ad, the primary load is skipped and primaryAdFailed
        // keeps its old value.
        if (!adManager.isAdAvailable()) {
            primaryAdFailed = false;
            adManager.loadAdWithListener(this, primaryAdListener);
        }

        // This is reset before each load, so a failure from an earlier load does not count against
        // this one.
        secondaryAdFailed = false;
        (splashAdLoader = new SplashAdLoader(this)).load(this, getAdContainer(), secondaryAdListener);
    }

    private final AppOpenLoadListener primaryAdListener =
            new AppOpenLoadListener() {
                @Override
                public void onFailed(AdNetwork net, String message) {
                    primaryAdFailed = true;
                }

                @Override
                public void onLoaded(AdNetwork net) {
                    primaryAdFailed = false;
                }
            };

    private final AppOpenLoadListener secondaryAdListener =
            new AppOpenLoadListener() {
                @Override
                public void onFailed(AdNetwork net, String message) {
                    secondaryAdFailed = true;
                }

                @Override
                public void onLoaded(AdNetwork net) {
                    secondaryAdFailed = false;
                }
            };

    public boolean isPrimaryAdReady() {
        if (primaryAdFailed)
            return false;
        return adManager.isAdAvailable();
    }

    public boolean bothAdsFailed() {
        return primaryAdFailed && secondaryAdFailed;
    }

    /**
     * The first call sets the start time. For example, with timeoutSecond 40, it returns true once
     * more than 40000 ms have passed since that call.
     */
    protected boolean isTimeoutExpired(int timeoutSecond) {
        if (startTimeMillis == 0)
            startTimeMillis = System.currentTimeMillis();

        return startTimeMillis <= 0
                || System.currentTimeMillis() - startTimeMillis > timeoutSecond * 1000L;
    }

    protected void startDefaultTimeout() {
        final long adTimeoutLength = 240000L;
        startTimeoutAnimator(adTimeoutLength);
    }

    protected void startTimeoutAnimator(long timeDelay) {
        // Create a new ValueAnimator object
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) timeDelay);
        valueAnimator.setDuration(timeDelay);
        valueAnimator.addUpdateListener(this::cancelAnimationIfReady);
        valueAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        runSafelyOnUi(showAdRunnable);
                    }
                });

        // Start the animation
        valueAnimator.start();
    }

    /**
     * Checks run in order. A ready primary with splash allowed, or both ads failed, cancels at
     * once. Otherwise nothing cancels until shouldShowAd holds. After that, a failed primary with
     * splash allowed cancels, or a failed secondary with a ready primary does. Cancelling ends the
     * animator, which runs showAdRunnable.
     */
    private void cancelAnimationIfReady(ValueAnimator valueAnimator) {
        try {
            if (isPrimaryAdReady() && canShowSplashAd()) {
                valueAnimator.cancel();
                return;
            }

            if (bothAdsFailed()) {
                valueAnimator.cancel();
                return;
            }

            if (!shouldShowAd())
                return;

            if (primaryAdFailed && canShowSplashAd()) {
                valueAnimator.cancel();
                return;
            }

            if (!secondaryAdFailed || !isPrimaryAdReady())
                return;

            valueAnimator.cancel();
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean canShowSplashAd() {
        // A failed secondary load overrides whatever the superclass allows.
        if (secondaryAdFailed)
            return false;

        return super.canShowSplashAd();
    }

    protected boolean shouldShowAd() {
        return isTimeoutExpired(40) || AppConfig.getInstance().isAdDelayDisabled();
    }

    protected void markFirstAdShown() {
        // The first-ad mark is written only when ad history tracking is on.
        if (!AdHistory.isTrackingEnabled(this))
            return;

        PrefsStore.putString(this, "FIRST_AD_SHOWED", "true");
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowMode {
    }

    /**
     * This returns true only once: the first call writes "false" to the flag.
     */
    protected boolean isFirstOpen() {
        if (!PrefsStore.getBoolean(this, "FIRST_OPEN_APP", true))
            return false;

        PrefsStore.putString(this, "FIRST_OPEN_APP", "false");
        return true;
    }

    protected boolean isFirstAdShown() {
        return PrefsStore.getBoolean(this, "FIRST_AD_SHOWED", false);
    }

    protected void recordAdSource(AdNetwork network, int showMode) {
        if (!isSourceTrackingEnabled())
            return;

        // A showMode of 1 is recorded as true; any other mode is recorded as false.
        AdSourceLog.record(this, showMode == 1);
    }

    @Override
    protected void notifyShowFailed(AppOpenShowListener adListener, String message) {
        // When a listener is given, it gets the failure and then onFinished, so the show chain
        // still reaches its end.
        if (adListener == null)
            return;

        try {
            adListener.onShowFailed(AdNetwork.ADM, message);
            adListener.onFinished(AdNetwork.ADM);
        } catch (Throwable ignored) {
        }
    }

    protected abstract void proceedToMain();

    protected final Runnable showAdRunnable =
            new Runnable() {
                // Once the primary ad finishes, it hands off to secondAdCallback.onFinished, which
                // goes straight to proceedToMain; no secondary ad follows it.
                private final AppOpenShowListener firstAdCallback =
                        new AppOpenShowListener() {
                            @Override
                            public void onFinished(AdNetwork net) {
                                secondAdCallback.onFinished(net);
                            }

                            @Override
                            public void onShown(AdNetwork net) {
                                recordAdSource(net, 1);
                                markFirstAdShown();
                            }
                        };

                private final AppOpenShowListener secondAdCallback =
                        new AppOpenShowListener() {
                            @Override
                            public void onFinished(AdNetwork net) {
                                proceedToMain();
                            }

                            @Override
                            public void onShown(AdNetwork net) {
                                recordAdSource(net, 2);
                                markFirstAdShown();
                            }
                        };

                @Override
                public void run() {
                    if (!ActivityUtils.isAlive(SplashOpenAdActivity.this)) {
                        return;
                    }

                    try {
                        if (isPrimaryAdReady()) {
                            showAdByMode(firstAdCallback, 1);
                            return;
                        }

                        if (!canShowSplashAd()) {
                            proceedToMain();
                            return;
                        }

                        // The secondary is skipped only when both hold: an ad was already shown or
                        // the request is invalid, and the app is restricted or checkAdChance
                        // fails. For example, on a first launch with a valid request it is always
                        // shown.
                        boolean shouldShowSecondary =
                                !((isFirstAdShown() || AdRequestChecker.isInvalid(SplashOpenAdActivity.this))
                                        && (AppStatus.isRestricted(SplashOpenAdActivity.this)
                                        || !checkAdChance(100, 2)));

                        if (shouldShowSecondary) {
                            showAdByMode(secondAdCallback, 2);
                        } else {
                            proceedToMain();
                        }
                    } catch (Throwable t) {
                        proceedToMain();
                    }
                }
            };

    public void showAdByMode(AppOpenShowListener adListener, @ShowMode int showMode) {
        // isFirstOpen runs, and uses up the first-open flag, only for tier-one users. Reporting
        // the failure with onFinished lets the callbacks move on to main.
        if (AdUnitIds.isTierOne() && isFirstOpen()) {
            notifyShowFailed(adListener, "Users at tier 1: ad was loaded but no display on the first time you open launcher app");
            return;
        }

        // Mode 3 tries the app-open ad and falls back to the splash ad. Mode 1 shows only the
        // app-open ad, and mode 2 only the splash ad. Any other mode reports failure.
        if (showMode == 3) {
            if (adManager.isAdAvailable()) {
                adManager.showAd(this, adListener);
            } else {
                showSplashAd(adListener);
            }
        } else if (showMode == 1) {
            if (adManager.isAdAvailable()) {
                adManager.showAd(this, adListener);
            } else {
                if (adListener == null)
                    return;

                adListener.onShowFailed(AdNetwork.ADM, "ad was not loaded");
                adListener.onFinished(AdNetwork.ADM);
            }
        } else if (showMode == 2) {
            showSplashAd(adListener);
        } else {
            if (adListener == null)
                return;

            adListener.onShowFailed(AdNetwork.ADM, "showMode not correct");
            adListener.onFinished(AdNetwork.ADM);
        }
    }
}
