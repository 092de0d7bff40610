/*
 * Fills the static ad settings of AdUnitIds: ads and consent switched on, the app-open,
 * interstitial and banner unit ids, and the privacy policy page.
 */
package unnamed;

/**
 * Gives the ad framework the app's settings, before the application sets ads up.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    /**
     * Must run before the ad code reads AdUnitIds; calling it again just writes the same values.
     */
    public static void init() {
        AdUnitIds.adsEnabled = true;
        AdUnitIds.consentEnabled = true;
        AdUnitIds.appOpen = "ca-app-pub-3940256099942544/9257395921";
        AdUnitIds.interstitial = "ca-app-pub-3940256099942544/1033173712";
        AdUnitIds.banner = "ca-app-pub-3940256099942544/6300978111";
        // Placeholder: the app's own policy page is not known here.
        AdUnitIds.PRIVACY_POLICY = "https://example.com/privacy-policy";
    }
}
