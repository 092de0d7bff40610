/*
 * Draws the incoming page full size, then the outgoing page on top of it, offset by shift for the
 * progress p and the side picked by seed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The outgoing page is pulled away towards one side (seed: left, right, up, down), uncovering the
 * page.
 */
public class MovePullTransition extends Transition {

    public MovePullTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        // One seed value per direction.
        return 4;
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        // save and restore confine shift's offset to the outgoing bitmap, so later drawing on the
        // canvas isn't moved.
        canvas.save();
        shift(canvas, seed, p, width, height);
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.restore();
    }
}
