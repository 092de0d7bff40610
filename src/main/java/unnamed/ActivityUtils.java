/*
 * Tells whether an activity can still take UI work; a null activity counts as not alive.
 */
package unnamed;

import android.app.Activity;

/**
 * The one alive check for activities: true while the activity is neither finishing nor destroyed.
 */
public final class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
