/*
 * An update succeeds at once on the caller's thread, and onFailed is never called.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's consent state (not served): the status is always "not required"
 * (1) and no form is available.
 */
public class ConsentInfo {
    private static final int STATUS_NOT_REQUIRED = 1;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestOptions options, OnUpdated onUpdated, OnUpdateFailed onFailed) {
        onUpdated.onUpdated();
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public int getConsentStatus() {
        return STATUS_NOT_REQUIRED;
    }

    public interface OnUpdated {
        void onUpdated();
    }

    public interface OnUpdateFailed {
        void onUpdateFailed(ConsentError error);
    }
}
