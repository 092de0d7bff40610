/*
 * Answers the app's entitlement checks and keeps the consent form version in shared preferences.
 * Every ad-related check comes down to the one billing purchase, so the pro, ad-free and
 * restricted answers always agree.
 */
package unnamed;

import android.content.Context;

/**
 * What the user owns and has agreed to. Premium comes only from a purchase of "sku_premium", and
 * removes the ads.
 */
public final class AppStatus {
    private static final String KEY_CONSENT_FORM_VERSION = "CONSENT_FORM_VERSION";

    private AppStatus() {
    }

    public static boolean isPremium(Context context) {
        return BillingHelper.isPurchased(context, "sku_premium");
    }

    public static boolean isProVersion(Context context) {
        return isPremium(context);
    }

    public static boolean isAdFree(Context context) {
        return isPremium(context);
    }

    /**
     * Ads are held back for ad-free users.
     */
    public static boolean isRestricted(Context context) {
        return isAdFree(context);
    }

    /**
     * The version is stored as a string; defaultVersion is the fallback handed to
     * NumberUtils.parseInt.
     */
    public static int getConsentFormVersion(Context context, int defaultVersion) {
        return NumberUtils.parseInt(PrefsStore.getString(context, KEY_CONSENT_FORM_VERSION, null), defaultVersion);
    }

    /**
     * Written as text so that getConsentFormVersion can parse it back.
     */
    public static void setConsentFormVersion(Context context, int version) {
        PrefsStore.putString(context, KEY_CONSENT_FORM_VERSION, String.valueOf(version));
    }
}
