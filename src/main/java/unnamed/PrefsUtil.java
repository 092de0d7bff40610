/*
 * Stores the time as a decimal string through PrefsStore and parses it back with NumberUtils, so a
 * missing or unreadable value returns defValue.
 */
package unnamed;

import android.content.Context;

/**
 * When the last timed promo was shown.
 */
public final class PrefsUtil {
    private static final String KEY_LAST_SHOWN = "PROMO_LAST_SHOWN";

    private PrefsUtil() {
    }

    public static long getLastShownTime(Context context, long defValue) {
        return NumberUtils.parseLong(PrefsStore.getString(context, KEY_LAST_SHOWN, null), defValue);
    }

    public static void setLastShownTime(Context context, long time) {
        PrefsStore.putString(context, KEY_LAST_SHOWN, String.valueOf(time));
    }
}
