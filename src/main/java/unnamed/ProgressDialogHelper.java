/*
 * A static current helper is shared by all callers and tied to one Context. getInstance reuses it
 * only for the same Context object; otherwise it replaces it with an empty helper. create first
 * dismisses whatever getInstance returns, then builds a non-cancelable horizontal dialog with max
 * 100 on a fresh helper, and show must still be called. Every method checks for a missing dialog,
 * so calls after dismiss do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The one progress dialog of a screen: create shows a message with a bar in percent, and later
 * callers reach the same dialog through getInstance. After dismiss, getInstance hands out a helper
 * without a dialog, whose calls do nothing.
 */
public class ProgressDialogHelper {
    private static ProgressDialogHelper current;
    private final Context context;
    private ProgressDialog dialog;

    private ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public static ProgressDialogHelper create(Context context, String message) {
        getInstance(context).dismiss();
        // The dismiss above cleared current, so this returns a fresh helper.
        ProgressDialogHelper helper = getInstance(context);
        helper.dialog = new ProgressDialog(context);
        helper.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        helper.dialog.setMax(100);
        helper.dialog.setCancelable(false);
        helper.dialog.setMessage(message);
        return helper;
    }

    public static ProgressDialogHelper getInstance(Context context) {
        // Compared by identity, not equals, so another Activity instance gets a new helper even
        // when it is of the same class.
        if (current == null || current.context != context) {
            current = new ProgressDialogHelper(context);
        }
        return current;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        if (dialog != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setProgress(int percent) {
        if (dialog != null) {
            dialog.setProgress(percent);
        }
    }

    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so this helper stays empty for good.
        dialog = null;
        if (current == this) {
            current = null;
        }
    }
}
