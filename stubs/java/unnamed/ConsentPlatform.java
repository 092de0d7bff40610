/*
 * loadConsentForm always reports failure at once, with an error that carries no detail.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the consent SDK's entry point (Google's user messaging platform under another name,
 * not served): no region needs consent here, so there is never a form to load.
 */
public final class ConsentPlatform {
    private ConsentPlatform() {
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo();
    }

    public static void loadConsentForm(Context context, OnFormLoaded onLoaded, OnFormFailed onFailed) {
        onFailed.onFormFailed(new ConsentError());
    }

    public interface OnFormLoaded {
        void onFormLoaded(ConsentFormHandle form);
    }

    public interface OnFormFailed {
        void onFormFailed(ConsentError error);
    }
}
