/*
 * Classes the device by smallestScreenWidthDp, which does not change when the screen rotates, so
 * the answer is the same in both orientations.
 */
package unnamed;

import android.content.Context;

/**
 * What kind of device the app runs on.
 */
public final class DeviceTraits {
    private DeviceTraits() {
    }

    /** A tablet: the wider kind of screen, 600dp or more on its shortest side. */
    public static boolean isPrimary(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
