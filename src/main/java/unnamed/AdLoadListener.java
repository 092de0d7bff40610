/*
 * A listener whose failure method does nothing unless a subclass overrides it.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Hears that a native ad slot got no ad.
 */
public abstract class AdLoadListener {
    public void onAdFailed(AdNetwork network, ViewGroup container, String message) {
    }
}
