/*
 * Checks ad unit ids by their AdMob prefix, and before the splash loads it logs each of the three
 * configured ids that fails the check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks ad unit ids, which AdMob gives as "ca-app-pub-...".
 */
public final class AdUnitValidator {
    private AdUnitValidator() {
    }

    public static boolean isValid(String adUnitId) {
        // Null and empty ids both fail; beyond that, only the prefix is checked.
        return !TextUtils.isEmpty(adUnitId) && adUnitId.startsWith("ca-app-pub-");
    }

    /**
     * Runs before the splash loads its ads: an unusable id is logged, so a missing setting shows.
     */
    public static void prepare(Context context) {
        // Only warns and stops nothing; the loads make their own checks.
        for (String id : new String[]{AdUnitIds.appOpen, AdUnitIds.interstitial, AdUnitIds.banner}) {
            if (!isValid(id)) {
                AdLog.warn("Ad unit id not configured: \"" + id + "\"");
            }
        }
    }
}
