/*
 * Adds nothing to AdDisplay; it only passes the activity to the base constructor.
 */
package unnamed;

import android.app.Activity;

/**
 * The ad display every screen gets.
 */
public class DefaultAdDisplay extends AdDisplay {
    public DefaultAdDisplay(Activity activity) {
        super(activity);
    }
}
