/*
 * Failure hook only.
 */
package unnamed;

/**
 * Stand-in for the billing helper's purchase listener (Play Billing is not served).
 */
public interface PurchaseListener {
    default void onPurchaseFailed(String sku, String message) {
    }
}
