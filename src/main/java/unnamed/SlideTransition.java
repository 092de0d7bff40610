/*
 * Draws the outgoing page in place, then draws the new page shifted diagonally by a distance that
 * shrinks to zero as progress p reaches 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page slides in diagonally from a corner (seed: top-left, top-right, bottom-left, bottom-
 * right).
 */
public class SlideTransition extends Transition {

    public SlideTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        return 4;
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.save();
        // Even seeds come from the left and seeds below 2 come from the top. For seed 3, p = 0.25,
        // width 400 and height 800, the shift is (300, 600), towards the bottom-right.
        canvas.translate((seed % 2 == 0 ? -1 : 1) * (1 - p) * width, (seed < 2 ? -1 : 1) * (1 - p) * height);
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.restore();
    }
}
