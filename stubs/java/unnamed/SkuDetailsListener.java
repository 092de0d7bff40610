package unnamed;

/**
 * Stand-in for the billing helper's product-details listener (Play Billing is not served): the
 * stand-in has no details to report.
 */
public interface SkuDetailsListener {
}
