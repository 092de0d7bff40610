/*
 * Maps the show listener's three calls onto interstitial-side names. The mapping methods are
 * final, so subclasses override only the onAd methods, which do nothing by default.
 */
package unnamed;

/**
 * The interstitial side's names for a show listener: onAdError, onAdDisplayed and onAdDismissed
 * are onShowFailed, onShown and onFinished, so one callback serves both kinds of ad.
 */
public abstract class AdShowCallback extends AppOpenShowListener {
    public void onAdError(AdNetwork network, String message) {
    }

    public void onAdDisplayed(AdNetwork network) {
    }

    public void onAdDismissed(AdNetwork network) {
    }

    /**
     * On a failed show, AdDisplay calls onShowFailed and then onFinished, so a subclass sees
     * onAdError and then onAdDismissed.
     */
    @Override
    public final void onShowFailed(AdNetwork network, String message) {
        onAdError(network, message);
    }

    @Override
    public final void onShown(AdNetwork network) {
        onAdDisplayed(network);
    }

    @Override
    public final void onFinished(AdNetwork network) {
        onAdDismissed(network);
    }
}
