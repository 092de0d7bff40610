/*
 * Reveals the page in four concentric rings that all widen at the same time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Ripple: four rings round the centre fill with the page, each from its inner edge out.
 */
public class RippleTransition extends Transition {

    public RippleTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // Four rings, each an eighth of the diagonal wide, reach half the diagonal, which is the
        // distance from the centre to a corner.
        float ring = (float) Math.hypot(width, height) / 8;
        for (int i = 0; i < 4; i++) {
            path.addCircle(cx, cy, (i + p) * ring, Path.Direction.CW);
            // The inner circle runs the other way, so under the path's default winding rule it
            // cancels the outer circle inside it. This leaves only a band from i to i + p ring
            // widths.
            path.addCircle(cx, cy, i * ring, Path.Direction.CCW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
