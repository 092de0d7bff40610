/*
 * Wraps one private SharedPreferences file, through which every value passes as a string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. Values are kept as strings; getBoolean reads "true" and "false" back.
 */
public final class PrefsStore {
    private static final String NAME = "app_prefs";

    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but readers see the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        String value = getString(context, key, null);
        // Boolean.parseBoolean ignores case: "TRUE" gives true, while "yes", "1" or any other
        // string gives false. Only a missing key yields defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }
}
