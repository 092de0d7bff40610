/*
 * Draws both pages on black. Each page is drawn under a matrix from the base class's turn helper
 * followed by a sideways shift, so the outgoing page turns away to the left while the page turns
 * in from the right.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Cube turn seen from outside: the pages are two faces turning about their shared edge,
 * moving left.
 */
public class CubeMoveTransition extends Transition {
    /**
     * 1 for a cube seen from outside, -1 from inside.
     */
    float side = 1;

    public CubeMoveTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        // Black shows wherever the turned pages leave the frame uncovered.
        canvas.drawColor(Color.BLACK);
        canvas.save();
        Matrix matrix = turn(0, -side * 90 * p, 0, width, height / 2f, width, height);
        // At p 0 the outgoing page is unturned and in place; at p 1 it is turned by -90 times side
        // and shifted a full width to the left.
        matrix.postTranslate(-p * width, 0);
        canvas.concat(matrix);
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        canvas.restore();
        canvas.save();
        matrix = turn(0, side * 90 * (1 - p), 0, 0, height / 2f, width, height);
        // This mirrors the outgoing page: turned by 90 times side and a width to the right at p 0,
        // flat and in place at p 1.
        matrix.postTranslate((1 - p) * width, 0);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, pageMatrix, paint);
        canvas.restore();
    }
}
