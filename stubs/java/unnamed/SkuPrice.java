/*
 * Price accessors only.
 */
package unnamed;

/**
 * Stand-in for a product's price from Play Billing (not served).
 */
public interface SkuPrice {
    long getPriceMicros();

    String getPrice();
}
