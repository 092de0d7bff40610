/*
 * Builds a flower path from one centre circle and six equal circles around it. All seven share a
 * radius that grows with progress p, and the path goes to drawShape with both pages.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A flower of seven round petals opens and turns from the centre.
 */
public class FloweringTransition extends Transition {

    public FloweringTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // At p 1 the radius is 0.375 of the diagonal: a 1280 by 720 frame gives about 1468.6 *
        // 0.375 = 550.7.
        float radius = p * (float) Math.hypot(width, height) * 0.375f;
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        for (int i = 0; i < 6; i++) {
            // The petals sit 60 degrees apart and shift by 60 * p degrees, so the flower turns a
            // sixth of a circle over the transition.
            double angle = Math.toRadians(60 * (i + p));
            path.addCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), radius, Path.Direction.CW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
