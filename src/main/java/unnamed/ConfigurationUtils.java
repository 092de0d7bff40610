/*
 * Each helper returns null or false for a null argument instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Null-safe reads of a context's resources and configuration.
 */
public final class ConfigurationUtils {
    private ConfigurationUtils() {
    }

    public static Resources getResources(Context context) {
        return context != null ? context.getResources() : null;
    }

    public static boolean isLandscape(Configuration config) {
        // Portrait, square and undefined orientations all count as not landscape.
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
