/*
 * Draws the outgoing page, then draws the page twice. Each copy is clipped to one half of the
 * frame and shifted sideways by (1 - p) of the width, so the halves slide into place from opposite
 * sides.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Combine: the top half of the page slides in from the left, the bottom half from the right.
 */
public class CombineTransition extends Transition {

    public CombineTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        for (int half = 0; half < 2; half++) {
            canvas.save();
            // The clip is set before the shift, so it stays fixed on its half of the frame while
            // the page moves under it.
            canvas.clipRect(0, half * height / 2f, width, (half + 1) * height / 2f);
            canvas.translate((half == 0 ? -1 : 1) * (1 - p) * width, 0);
            canvas.drawBitmap(bitmap, pageMatrix, paint);
            canvas.restore();
        }
    }
}
