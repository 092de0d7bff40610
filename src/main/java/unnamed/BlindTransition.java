/*
 * Builds eight horizontal bands, each p of a band tall, and hands the path and both pages to
 * drawShape.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Blinds: eight horizontal slats, each opening downwards onto the page.
 */
public class BlindTransition extends Transition {

    public BlindTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float slat = height / 8f;
        for (int i = 0; i < 8; i++) {
            // Band i spans i to i + p band heights. With a height of 800 each band is 100, so at p
            // 0.3 band 1 covers 100 to 130; at p 1 the bands tile the frame.
            path.addRect(0, i * slat, width, (i + p) * slat, Path.Direction.CW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
