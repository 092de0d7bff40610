/*
 * Reveals the page through a centred rectangle that scales with progress and keeps the frame's
 * proportions.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The page shows through a rectangle of the frame's shape growing from the centre.
 */
public class RectTransition extends Transition {

    public RectTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        // Each half-side is p times half the frame. For example, with a 1080 by 1920 frame and p
        // 0.5 the rectangle runs from 270,480 to 810,1440; p 0 gives an empty rectangle and p 1
        // the full frame.
        path.addRect(cx - p * cx, cy - p * cy, cx + p * cx, cy + p * cy, Path.Direction.CW);
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
