/*
 * Reports the upgrade as owning the "sku_premium" purchase, by asking BillingHelper with the given
 * context.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the app has been upgraded, that is "sku_premium" is owned.
 */
public final class UpgradeChecker {
    private UpgradeChecker() {
    }

    public static boolean isUpgraded(Context context) {
        return BillingHelper.isPurchased(context, "sku_premium");
    }
}
