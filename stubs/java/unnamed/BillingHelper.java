package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the app's Play Billing helper (Play Billing is not served): nothing can be bought
 * or owned here, so every purchase fails and nothing reads as purchased.
 */
public class BillingHelper {
    private PurchaseListener purchaseListener;

    private BillingHelper() {
    }

    public static BillingHelper create(List<String> skus) {
        return new BillingHelper();
    }

    /**
     * Whether the sku is owned. Without Play Billing nothing is.
     */
    public static boolean isPurchased(Context context, String sku) {
        return false;
    }

    // The licence key only matters to a real billing client.
    public void setKey(String key) {
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    public void setSkuDetailsListener(SkuDetailsListener listener) {
    }

    public void purchase(Activity activity, String sku) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFailed(sku, "Billing unavailable");
        }
    }

    /**
     * Product details come from Play; there are none here.
     */
    public SkuPrice getSkuDetails(String sku) {
        return null;
    }

    public void release() {
        purchaseListener = null;
    }
}
