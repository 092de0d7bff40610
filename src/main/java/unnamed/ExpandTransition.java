/*
 * Draws the expand step: the outgoing page stays full size underneath while the incoming page is
 * drawn scaled by progress p about the frame centre.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page grows from the centre over the outgoing page.
 */
public class ExpandTransition extends Transition {

    public ExpandTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        // save and restore keep the scale off later drawing on the shared canvas; at p 0.5 the
        // page covers the middle half of the width and of the height.
        canvas.save();
        canvas.scale(p, p, width / 2f, height / 2f);
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.restore();
    }
}
