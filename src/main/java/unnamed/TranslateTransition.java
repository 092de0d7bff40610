/*
 * Draws the outgoing page unmoved, then the new page on top, shifted by an offset that shrinks to
 * zero as p goes from 0 to 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page slides in over the outgoing page, moving towards one side (seed: left, right, up, down).
 */
public class TranslateTransition extends Transition {

    public TranslateTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        // Four seeds, one per direction.
        return 4;
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        // The outgoing page is drawn before save(), so the shift below never moves it.
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.save();
        // p - 1 runs from -1 at p = 0, a full frame away, to 0 at p = 1, where the page sits in
        // place; restore() then undoes the shift.
        shift(canvas, seed, p - 1, width, height);
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.restore();
    }
}
