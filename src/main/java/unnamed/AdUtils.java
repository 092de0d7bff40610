/*
 * Builds a plain AdMob request with no extras, and formats AdMob errors as code and message, e.g.
 * code 3 with message m gives "3: m".
 */
package unnamed;

import com.google.android.gms.ads.AdError;

/**
 * AdMob helpers.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static com.google.android.gms.ads.AdRequest createAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }

    public static String formatError(AdError error) {
        return error.getCode() + ": " + error.getMessage();
    }
}
