/*
 * Shows short toasts built on the application context, with a workaround for one Android version
 * applied before showing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Short toasts from any context.
 */
public final class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        // The application context is used, so the toast holds no reference to the caller's
        // activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && toast.getView() != null) {
            // Android 7.1 throws BadTokenException when the toast's window is gone: its view gets a
            // context whose window manager swallows that.
            try {
                // If the field lookup or write fails, the exception is ignored and the toast is
                // shown with its original context.
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(toast.getView(), new ToastContextWrapper(toast.getView().getContext(), toast));
            } catch (Exception ignored) {
            }
        }
        toast.show();
    }
}
