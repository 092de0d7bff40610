/*
 * Blurs with a separable box filter: one pass along every row, then one along every column, each
 * averaging a pixel with its neighbours within radius on its line. The work runs on an int ARGB
 * array read from the bitmap and written back at the end.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Box blur of a small bitmap, for the letter-box fill behind a page.
 */
public class BlurHelper {

    /**
     * Blurs a copy, or the bitmap itself when reuseInput is set (it must then be mutable).
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuseInput) {
        Bitmap output = reuseInput ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = output.getWidth();
        int height = output.getHeight();
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows: one per y, each width long, with adjacent pixels and rows width apart.
        blurLines(pixels, width, height, radius, 1, width);
        // Columns: one per x, each height long, with pixels width apart and adjacent columns.
        blurLines(pixels, height, width, radius, width, 1);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages every pixel with its neighbours up to radius along `count` lines of `length`
     * pixels; pixels of a line lie `step` apart, lines start `stride` apart.
     */
    private static void blurLines(int[] pixels, int length, int count, int radius, int step, int stride) {
        int[] line = new int[length];
        for (int l = 0; l < count; l++) {
            for (int i = 0; i < length; i++) {
                // The line is copied out first, so the averages read this pass's input rather than
                // values already blurred.
                line[i] = pixels[l * stride + i * step];
            }
            for (int i = 0; i < length; i++) {
                // Near an edge the window is clipped and fewer pixels are averaged: with radius 2,
                // pixel 0 averages pixels 0 to 2, so n is 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                int n = to - from + 1;
                pixels[l * stride + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
