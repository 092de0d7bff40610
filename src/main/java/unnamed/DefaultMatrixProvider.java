/*
 * Builds each frame's matrix from how far the frame is through the page's frame range. The matrix
 * combines a scale of up to 1.1, fitted to the frame, with an offset that either centres the image
 * or pans it across the spare margin.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Slow motion over a page's range, always covering the frame: 0 zooms in, 1 zooms out, 2 to 5
 * pan left, right, up and down on a page enlarged by a tenth.
 */
public class DefaultMatrixProvider implements MatrixProvider {
    private static final float ZOOM = 0.1f;

    @Override
    public void computeMatrix(int motion, Matrix matrix, Bitmap bitmap, int index, int frame, int width, int height) {
        int[] range = IndexRange.getRange(index);
        // Progress is clamped to 0..1: a range of 100 to 200 at frame 150 gives t 0.5.
        float t = Math.max(0f, Math.min(1f, (float) (frame - range[0]) / (range[1] - range[0])));
        float scale = motion == 0 ? 1 + ZOOM * t : motion == 1 ? 1 + ZOOM * (1 - t) : 1 + ZOOM;
        // This is the overflow past the frame: with width 1000 and scale 1.05 it is 50, so
        // centring offsets the image by -25.
        float extraX = (scale - 1) * width;
        float extraY = (scale - 1) * height;
        // Centred, then moved along the spare margin for the pans.
        float dx = -extraX / 2;
        float dy = -extraY / 2;
        if (motion == 2) {
            // dx runs from 0 to -extraX, so the enlarged page's edge never moves inside the frame.
            dx = -extraX * t;
        } else if (motion == 3) {
            dx = -extraX * (1 - t);
        } else if (motion == 4) {
            dy = -extraY * t;
        } else if (motion == 5) {
            dy = -extraY * (1 - t);
        }
        // Each axis is scaled on its own, so the bitmap is stretched to the frame's shape rather
        // than cropped.
        matrix.setScale(scale * width / bitmap.getWidth(), scale * height / bitmap.getHeight());
        matrix.postTranslate(dx, dy);
    }
}
