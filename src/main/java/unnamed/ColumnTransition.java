/*
 * Clips to six vertical columns that fill from the top in a staggered order, and lets drawShape
 * show the page inside them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Six columns fill with the page from the top, one after another from the left.
 */
public class ColumnTransition extends Transition {

    public ColumnTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float column = width / 6f;
        for (int i = 0; i < 6; i++) {
            // Column i fills by 2p - i/5, clamped to 0..1. Column 0 fills from p 0 to 0.5 and
            // column 5 from p 0.5 to 1; at p 0.5 column 1 is 0.8 full.
            path.addRect(i * column, 0, (i + 1) * column, Math.max(0, Math.min(1, 2 * p - i / 5f)) * height, Path.Direction.CW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
