/*
 * Wraps a Bitmap in an adaptive Icon; Icon.createWithAdaptiveBitmap requires API level 26.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class IconUtils {
    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
