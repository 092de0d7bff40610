/*
 * Builds a heart path in small unit coordinates, scales it by progress p and moves it to the frame
 * centre. The path then goes to drawShape with both pages.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The page shows through a heart growing from the centre.
 */
public class HeartTransition extends Transition {

    public HeartTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        // Two cubic curves run from the notch at (0, -0.3) to the tip at (0, 0.9) and form the two
        // halves, with y growing downward.
        path.moveTo(0, -0.3f);
        path.cubicTo(0.5f, -1f, 1.4f, -0.2f, 0, 0.9f);
        path.cubicTo(-1.4f, -0.2f, -0.5f, -1f, 0, -0.3f);
        Matrix matrix = new Matrix();
        // The scale is 2 * p times the longer side: a 1280 by 720 frame at p 0.5 gives 1280, so
        // the tip lies 1152 below the centre.
        matrix.setScale(2 * p * Math.max(width, height), 2 * p * Math.max(width, height));
        // Translating after scaling puts the unit origin, between the lobes, at the frame centre.
        matrix.postTranslate(width / 2f, height / 2f);
        path.transform(matrix);
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
