/*
 * Shows an app-open ad when the user returns after this activity was paused for at least
 * AdUnitIds.appOpenIntervalMs. onPause records the pause time unless the pause came from this
 * activity launching another one, which every start* override marks through updatePauseSkip. The
 * static showPending flag is set by finish, activity-result and permission-result callbacks, and
 * suppresses the next resume check in whichever instance resumes next. handleResume either shows
 * the cached ad from the shared AppOpenAdManager or, when none is available, optionally loads one,
 * then clears the per-pause state.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdAnalytics;
import unnamed.AdNetwork;
import unnamed.AdShowCallback;
import unnamed.AdUnitIds;
import unnamed.AppOpenAdManager;
import unnamed.ThreadUtils;

public abstract class AppOpenAdActivity extends CleverAdActivity {
    /**
     * Process-wide singleton shared by every instance; it holds the cached app-open ad.
     */
    private static final AppOpenAdManager adManager = AppOpenAdManager.getInstance();
    /**
     * Static, so a finish or result in one activity suppresses the check on the next resume of any
     * instance.
     */
    private static final AtomicBoolean showPending = new AtomicBoolean();
    /**
     * Dismissal clears showingAd so a later resume can show again. onAdDisplayed goes through
     * onAdShown, which logs the display.
     */
    private final AdShowCallback adCallback = new AdShowCallback() {
        @Override
        public void onAdDismissed(AdNetwork network) {
            AppOpenAdActivity.this.showingAd = false;

        }

        @Override
        public void onAdError(AdNetwork network, String message) {
            AppOpenAdActivity.this.onAdFailed(network, message);

        }

        @Override
        public void onAdDisplayed(AdNetwork network) {
            AppOpenAdActivity.this.onAdShown(network);
        }
    };

    /**
     * Set when a show starts and cleared on dismissal or when no ad is available, so a second
     * resume does not start a second show.
     */
    private boolean showingAd;
    /**
     * Set by skipNextAd and consumed by the next updatePauseSkip call.
     */
    private boolean skipNextChange;
    /**
     * True when the coming pause was caused by this activity starting another one; such a pause is
     * not timed.
     */
    private boolean skipPauseTime;
    private boolean wasPaused;
    /**
     * Epoch millis of the last timed pause. The value 0 means there is none, and it makes the
     * interval check fail.
     */
    private long pauseStartMillis;

    private boolean isShowPending() {
        return showPending.get();
    }

    private void showCachedAd() {
        adManager.showAd(this, this.adCallback);
    }

    private void loadAd() {
        adManager.loadAd(this);
    }

    /**
     * The pending flag is consumed first. An available ad is shown only when all of these hold:
     * the pause lasted at least the interval, no ad is showing, this activity was paused, and
     * the pause was not marked skip. With no ad available, one is loaded if appOpenPreload is set.
     */
    private void handleResume() {
        if (this.isAppOpenEnabled()) {
            if (this.isShowPending()) {
                this.setShowPending(false);
            } else if (adManager.isAdAvailable()) {
                boolean pausedLongEnough = false;
                long intervalMs = AdUnitIds.appOpenIntervalMs;
                // Example: with an interval of 30000 ms, a pause at 1000000 and a resume at
                // 1045000 gives 45000 >= 30000, so the ad may show. A zero start time never
                // qualifies.
                if (pauseStartMillis > 0 && System.currentTimeMillis() - pauseStartMillis >= intervalMs) {
                    pausedLongEnough = true;
                }

                if (pausedLongEnough && !showingAd && wasPaused && !skipPauseTime) {
                    showingAd = true;
                    Runnable showAction = () -> {
                        showCachedAd();
                    };

                    // Shown directly on the main thread; otherwise posted through runSafelyOnUi,
                    // which drops it if the activity is no longer alive.
                    if (ThreadUtils.isMainThread()) {
                        showAction.run();
                    } else {
                        runSafelyOnUi(showAction);
                    }
                }
            } else {
                // Clearing the flag here lets a later available ad be shown even if no dismissal
                // arrived.
                showingAd = false;

                if (AdUnitIds.appOpenPreload) {
                    Runnable loadAction = () -> {
                        loadAd();
                    };

                    if (ThreadUtils.isMainThread()) {
                        loadAction.run();
                    } else {
                        runSafelyOnUi(loadAction);
                    }
                }
            }
        }

        // Per-pause state is reset on every resume, including when app-open is disabled or a
        // pending flag was just consumed.
        wasPaused = false;
        skipPauseTime = false;
        pauseStartMillis = 0;
    }

    private void setShowPending(boolean pending) {
        showPending.set(pending);
    }

    public void skipNextAd() {
        skipNextChange = true;
    }

    protected void onAdFailed(AdNetwork network, String error) {
        if (this.canShowInterstitial()) {
            AdAnalytics.logAppOpenError(this, this.getClass(), error);
        }

    }

    protected void onAdShown(AdNetwork network) {
        if (this.canShowInterstitial()) {
            AdAnalytics.logAppOpenDisplayed(this, this.getClass());
        }

    }

    @Override
    public void finish() {
        // Each finish variant sets showPending, so the next resume in any instance skips its
        // app-open check.
        this.setShowPending(true);
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        this.setShowPending(true);
        super.finishActivity(requestCode);
    }

    @Override
    @Deprecated
    public void finishActivityFromChild(Activity child, int requestCode) {
        this.setShowPending(true);
        super.finishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishAffinity() {
        this.setShowPending(true);
        super.finishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        this.setShowPending(true);
        super.finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        this.setShowPending(true);
        super.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void finishFromChild(Activity child) {
        this.setShowPending(true);
        super.finishFromChild(child);
    }

    protected void updatePauseSkip(boolean pauseSkip) {
        // The start* calls pass true, so the pause caused by a launched activity is not timed.
        // After skipNextAd the next call stores false instead, so that pause is timed and can lead
        // to an ad on return. The one-shot flag is cleared either way.
        if (this.skipNextChange) {
            this.skipPauseTime = false;
        } else {
            this.skipPauseTime = pauseSkip;
        }

        this.skipNextChange = false;
    }

    public void markShowPending() {
        this.setShowPending(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is delivered before onResume, so the pending flag makes that resume skip the
        // app-open check.
        this.setShowPending(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags start cleared, and pauseStartMillis keeps its default of 0.
        wasPaused = false;
        skipPauseTime = false;
        showingAd = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets handleResume tell a real return apart from the first resume after onCreate.
        wasPaused = true;

        if (!skipPauseTime) {
            pauseStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.setShowPending(true);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, so AdActivity has already resumed the display and helper
        // before the app-open check.
        super.onResume();

        handleResume();
    }

    @Override
    public void startActivities(Intent[] intents) {
        this.updatePauseSkip(true);
        super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        this.updatePauseSkip(true);
        super.startActivity(intent);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        this.updatePauseSkip(true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    @Deprecated
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        this.updatePauseSkip(true);
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        this.updatePauseSkip(true);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        this.updatePauseSkip(true);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        this.updatePauseSkip(true);
        return super.startNextMatchingActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        this.updatePauseSkip(true);
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        this.updatePauseSkip(true);
        super.startActivity(intent, options);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        this.updatePauseSkip(true);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Subclasses return false to disable both showing and loading; handleResume still resets the
     * pause state.
     */
    protected boolean isAppOpenEnabled() {
        return true;
    }
}
