/*
 * Handles a banner or native slot that got no ad: logs a warning with the network label, stops the
 * shimmer of the surrounding FrameAdLayout, and passes the message to the requester's callback.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.mad.widget.FrameAdLayout;

/**
 * Reports a banner or native slot that gets no ad: the slot stops waiting and the requester hears
 * why.
 */
public final class AdErrorReporter {
    private AdErrorReporter() {
    }

    public static void report(AdNetwork network, ViewGroup container, String message, ExternalAdCallback callback) {
        AdLog.warn(network.getLabel() + ": " + message);
        // The container may be null; then only the log and the callback run.
        ViewParent parent = container != null ? container.getParent() : null;
        if (parent instanceof FrameAdLayout) {
            ((FrameAdLayout) parent).hideShimmer();
        }
        if (callback != null) {
            callback.onAdFailed(network, message);
        }
    }
}
