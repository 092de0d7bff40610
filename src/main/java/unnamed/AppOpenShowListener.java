/*
 * Show callbacks for a full-screen ad, all empty by default, so a subclass overrides only the
 * events it needs.
 */
package unnamed;

/**
 * Hears how a full-screen ad show went. onFinished always ends a show, also a failed one, so a
 * flow continues from it.
 */
public abstract class AppOpenShowListener {
    public void onShowFailed(AdNetwork network, String message) {
    }

    public void onShown(AdNetwork network) {
    }

    public void onAdClicked(AdNetwork network) {
    }

    public void onFinished(AdNetwork network) {
    }
}
