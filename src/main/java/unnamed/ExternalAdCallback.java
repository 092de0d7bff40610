/*
 * A single callback reports a failed ad load with its network and a message.
 */
package unnamed;

/**
 * Lets the screen that asked for a banner or native ad hear that none came.
 */
public interface ExternalAdCallback {
    void onAdFailed(AdNetwork network, String message);
}
