/*
 * Answers whether a network follows the reload waits: true for ADM, false for NONE, MAD and FAN.
 */
package unnamed;

/**
 * Which networks follow the configured reload waits (AdUnitIds.retryIntervals): AdMob, the one
 * network that loads here.
 */
public final class AdNetworkPolicy {
    private AdNetworkPolicy() {
    }

    public static boolean isEnabled(AdNetwork network) {
        return network == AdNetwork.ADM;
    }
}
