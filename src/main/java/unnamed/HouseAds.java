/*
 * The three slot methods take the same arguments and all lead into showNone. None of them loads
 * anything, so the slot is filled only by the network ad.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Self-promotion ads in the template view of an ad slot. The app ships no house-ad campaign, so
 * the template view is hidden and the network ad alone fills the slot.
 */
public final class HouseAds {
    /**
     * The private constructor keeps the class static-only.
     */
    private HouseAds() {
    }

    public static void showBanner(Activity activity, ViewGroup templateView, boolean fill, AdIdentifier adIdentifier, ExternalAdCallback callback) {
        showNone(templateView);
    }

    public static void showNativeLarge(Activity activity, ViewGroup templateView, boolean fill, AdIdentifier adIdentifier, ExternalAdCallback callback) {
        showNone(templateView);
    }

    public static void showNativeBanner(Activity activity, ViewGroup templateView, boolean fill, AdIdentifier adIdentifier, ExternalAdCallback callback) {
        showNone(templateView);
    }

    private static void showNone(ViewGroup templateView) {
        // A null template view is allowed; there is then nothing to hide.
        if (templateView != null) {
            templateView.setVisibility(View.GONE);
        }
    }
}
