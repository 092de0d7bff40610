/*
 * Load callbacks with empty defaults, so a subclass overrides only the outcome it cares about.
 */
package unnamed;

/**
 * Hears whether a full-screen ad loaded.
 */
public abstract class AppOpenLoadListener {
    public void onLoaded(AdNetwork network) {
    }

    public void onFailed(AdNetwork network, String message) {
    }
}
