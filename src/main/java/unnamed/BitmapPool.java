/*
 * Declares a bitmap pool that stores bitmaps, returns one by width, height and config, builds
 * string keys and reports sizes.
 */
package unnamed;

import android.graphics.Bitmap;

interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);

    String makeKey(int width, int height, Bitmap.Config config);

    String makeKeyForBitmap(Bitmap bitmap);

    void put(Bitmap bitmap);

    Bitmap removeLast();

    int getSize(Bitmap bitmap);
}
