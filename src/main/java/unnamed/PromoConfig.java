/*
 * Keeps the partner promotion state in a singleton. isEnabled depends on the static
 * partnerPackage, and isInstalled looks the package up and caches the answer that shouldSkipAd and
 * isBlockedAppInstalled return.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The partner-app promotion. While it runs, house ads stay off, and users who have the partner
 * app installed get no ads. No partner is configured in this build.
 */
public final class PromoConfig {
    public static final PromoConfig INSTANCE = new PromoConfig();

    /** Package of the partner app; empty: no promotion. */
    public static String partnerPackage = "";

    private boolean installed;

    private PromoConfig() {
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(partnerPackage);
    }

    /**
     * Looks the partner app up; the answer is kept for shouldSkipAd and isBlockedAppInstalled.
     */
    public boolean isInstalled(Context context) {
        // Reset first, so a disabled promotion or a removed app clears an earlier true.
        installed = false;
        if (isEnabled()) {
            try {
                context.getPackageManager().getPackageInfo(partnerPackage, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    /**
     * Returns the last isInstalled answer; false until isInstalled has been called.
     */
    public boolean shouldSkipAd() {
        return installed;
    }

    public boolean isBlockedAppInstalled() {
        return installed;
    }
}
