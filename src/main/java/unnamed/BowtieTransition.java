/*
 * Draws two triangles with their bases on the left and right edges and their tips moving toward
 * the centre line. drawShape then reveals the page through them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Bow tie: two triangles grow from the left and right edges until they cover the frame.
 */
public class BowtieTransition extends Transition {

    public BowtieTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cy = height / 2f;
        // Each base spans 2p heights either side of the middle. At p 0.5 the bases cover the full
        // edges and the tips meet at the centre; by p 1 each tip reaches the far edge.
        path.moveTo(0, cy - 2 * p * height);
        path.lineTo(p * width, cy);
        path.lineTo(0, cy + 2 * p * height);
        path.close();
        path.moveTo(width, cy + 2 * p * height);
        path.lineTo(width - p * width, cy);
        path.lineTo(width, cy - 2 * p * height);
        path.close();
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
