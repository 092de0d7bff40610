/*
 * Draws the page full-frame, then draws the outgoing page on top, scaled by 1 - p about the centre
 * until it shrinks to nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The outgoing page shrinks into the centre, uncovering the page.
 */
public class CollapseTransition extends Transition {

    public CollapseTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.save();
        // restore undoes the scale so that it touches only the outgoing draw; at p 0.25 the
        // outgoing page is three quarters size.
        canvas.scale(1 - p, 1 - p, width / 2f, height / 2f);
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.restore();
    }
}
