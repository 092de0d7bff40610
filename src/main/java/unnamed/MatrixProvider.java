/*
 * A single callback fills the given matrix for the page at index, using the frame number and the
 * motion value, within a width by height frame.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Places a page's bitmap on the frame at a given frame of its range (its slow motion).
 */
public interface MatrixProvider {
    void computeMatrix(int motion, Matrix matrix, Bitmap bitmap, int index, int frame, int width, int height);
}
