/*
 * Holds the ad framework's settings as mutable statics that the ad classes read at call time, so a
 * change takes effect on the next load or check. The empty ad unit ids fail AdUnitValidator, so
 * nothing loads until real ids are set.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The ad framework's settings: ad unit ids, switches and intervals. The library defaults leave ads
 * off; AppInitializer sets the app's values at start.
 */
public final class AdUnitIds {
    /** Ads and ad analytics run only when enabled, and from adsStartTime on (0: at once). */
    public static boolean adsEnabled;
    public static long adsStartTime;
    /** Self-promotion ads in the template view of each ad slot. */
    public static boolean houseAdsEnabled;
    /** Shortest time in the background before an app-open ad shows on return. */
    public static long appOpenIntervalMs = 30000L;
    /** Loads an app-open ad on resume when none is cached. */
    public static boolean appOpenPreload = true;
    /** Raising it shows the consent form once more to everyone. */
    public static int consentFormVersion;
    public static boolean consentEnabled;
    /** Empty: the feedback address is the AP_FEEDBACK string. */
    public static String feedbackEmail = "";
    /** Reload waits after failed loads, a number list ending in its unit; empty: built-in waits. */
    public static String retryIntervals = "";
    /**
     * The three ad unit ids. AdUnitValidator accepts only ids starting with "ca-app-pub-", and
     * AdDisplay reads banner and interstitial on each load.
     */
    public static String appOpen = "";
    public static String banner = "";
    public static String interstitial = "";
    /** Interstitial flag offset of the leave-screen ads. */
    public static int AD_DELAY = 30;
    public static String PRIVACY_POLICY = "";

    /**
     * Two-letter country codes, compared with the default locale's country.
     */
    private static final List<String> TIER_ONE_COUNTRIES = Arrays.asList("US", "GB", "CA", "AU", "NZ", "IE");

    private AdUnitIds() {
    }

    public static boolean isConsentEnabled() {
        return consentEnabled;
    }

    /**
     * Users in the countries with the highest ad prices.
     */
    public static boolean isTierOne() {
        // Uses the device locale, not the device's location; a locale with no country matches none
        // of the codes.
        return TIER_ONE_COUNTRIES.contains(Locale.getDefault().getCountry());
    }
}
