/*
 * Clips to a diamond at the frame centre whose half-diagonals grow with p, and lets drawShape show
 * the page inside it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The page shows through a diamond growing from the centre.
 */
public class DiamondTransition extends Transition {

    public DiamondTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // The half-diagonals are p times the height and width, so at p 1 each corner sits on the
        // diamond's edge (0.5 + 0.5 = 1) and the frame is just covered.
        path.moveTo(cx, cy - p * height);
        path.lineTo(cx + p * width, cy);
        path.lineTo(cx, cy + p * height);
        path.lineTo(cx - p * width, cy);
        path.close();
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
