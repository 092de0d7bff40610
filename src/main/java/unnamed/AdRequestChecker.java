/*
 * Decides whether an ad request may go out, from the global switch, the user's ad-free state and
 * the device.
 */
package unnamed;

import android.content.Context;

/**
 * Whether an ad request may go out at all.
 */
public final class AdRequestChecker {
    private AdRequestChecker() {
    }

    /**
     * True when ads are off, the user is ad-free or the device is offline.
     */
    public static boolean isInvalid(Context context) {
        // The checks short-circuit in order: when ads are off, the other two never run.
        return !AdUnitIds.adsEnabled || AppStatus.isAdFree(context) || !DeviceState.canLoadAds(context);
    }
}
