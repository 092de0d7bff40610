/*
 * Declares show and dismissal hooks.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's form (not served): the stand-in never has a form to hand out.
 */
public interface ConsentFormHandle {
    void show(Activity activity, OnDismissedListener listener);

    interface OnDismissedListener {
        void onDismissed(ConsentError error);
    }
}
