/*
 * Draws the outgoing page unchanged and then the page over it, rotated about the frame's
 * bottom-left corner.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page rolls in from the left, turning about the bottom-left corner.
 */
public class Roll2dTransition extends Transition {

    public Roll2dTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.save();
        // At p 0 the page is turned 90 degrees counter-clockwise and lies wholly left of the
        // frame. At p 0.5 it is at 45 degrees, and at p 1 it is upright.
        canvas.rotate(-90 * (1 - p), 0, height);
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.restore();
    }
}
