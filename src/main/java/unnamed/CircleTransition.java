/*
 * Clips to a circle at the frame centre whose radius grows with p up to half the diagonal, and
 * lets drawShape show the page through it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Iris: the page shows through a circle growing from the centre.
 */
public class CircleTransition extends Transition {

    public CircleTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        // At p 1 the radius reaches the corners: a 1000 by 750 frame has a diagonal of 1250,
        // giving a radius of 625.
        path.addCircle(width / 2f, height / 2f, p * (float) Math.hypot(width, height) / 2, Path.Direction.CW);
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
