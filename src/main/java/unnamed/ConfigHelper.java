/*
 * Maps the numeric ids 1001 to 1005 to asset file names; any other id gives null.
 */
package unnamed;

import android.content.Context;

/**
 * Resolves the ids of the app's server data to the bundled assets that hold them.
 */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /**
     * 1001: the home config, 1002: the promoted apps, 1003: the photo frames, 1004: the stickers,
     * 1005: the effects.
     */
    public static String getConfigKey(Context context, int id) {
        return id == 1001 ? "home.json" : id == 1002 ? "promo.json" : id == 1003 ? "frames.json"
                : id == 1004 ? "sticker.json" : id == 1005 ? "theme.json" : null;
    }
}
