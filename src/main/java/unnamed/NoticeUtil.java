/*
 * Shows the notice as a toast. A null or empty notice shows nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells the user a notice of the config, if it has one.
 */
public final class NoticeUtil {
    private NoticeUtil() {
    }

    public static void show(Context context, String notice) {
        if (!TextUtils.isEmpty(notice)) {
            ToastUtil.show(context, notice);
        }
    }
}
