/*
 * Keeps the user's ad history only while AppStatus reports the user as not ad-free.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the user's ad history is kept: only for users who get ads.
 */
public final class AdHistory {
    private AdHistory() {
    }

    public static boolean isTrackingEnabled(Context context) {
        return !AppStatus.isAdFree(context);
    }
}
