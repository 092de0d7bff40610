/*
 * Callback contract for a toast whose window token was rejected.
 */
package unnamed;

import android.widget.Toast;

/**
 * Told when a toast could not be added to its window.
 */
interface ToastHandler {

    void onBadToken(Toast toast);
}
