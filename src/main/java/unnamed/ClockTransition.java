/*
 * Sweeps a pie slice from the centre, starting straight up, whose angle grows with p. The slice is
 * the clip through which drawShape shows the page.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clock hand: the page is swept in from twelve o'clock, clockwise (seed 0) or anticlockwise.
 */
public class ClockTransition extends Transition {

    public ClockTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        // Two seeds: 0 sweeps clockwise and 1 anticlockwise.
        return 2;
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // A radius of the full diagonal puts the arc well outside the frame, so the slice covers
        // the corners.
        float radius = (float) Math.hypot(width, height);
        path.moveTo(cx, cy);
        // arcTo takes the sweep modulo 360, so a full turn would collapse; capping it at 359.9
        // keeps the slice nearly whole at p 1.
        path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, (seed == 0 ? 1 : -1) * Math.min(359.9f, 360 * p));
        path.close();
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
