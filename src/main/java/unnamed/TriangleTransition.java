/*
 * Builds a triangle centred on the frame whose size grows with progress p, and lets drawShape
 * combine both pages through it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The page shows through a triangle growing from the centre.
 */
public class TriangleTransition extends Transition {

    public TriangleTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // Example with width 1080, height 1920 and p = 1: size = 1920, so the apex is at y = 960 -
        // 3840 = -2880 and the base at y = 2880 with half-width 3360. At y = 0 the triangle is
        // already 1680 wide on each side, so the whole frame is covered.
        float size = p * Math.max(width, height);
        // The apex sits twice as far above the centre as the base sits below it, and the base is
        // 3.5 times size wide.
        path.moveTo(cx, cy - 2 * size);
        path.lineTo(cx + 1.75f * size, cy + size);
        path.lineTo(cx - 1.75f * size, cy + size);
        path.close();
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
