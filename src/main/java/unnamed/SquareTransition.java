/*
 * Reveals the page through sixteen squares, each centred in its cell of a 4 by 4 grid and scaled
 * with progress in two halves.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Checkerboard: squares grow in the cells of a 4 by 4 board, the dark cells first, then the light
 * ones.
 */
public class SquareTransition extends Transition {

    public SquareTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cellWidth = width / 4f;
        float cellHeight = height / 4f;
        for (int i = 0; i < 16; i++) {
            // Cells whose column plus row is even grow while p goes from 0 to 0.5, and the others
            // while p goes from 0.5 to 1. For example, at p 0.75 cell 5 (column 1, row 1) is full
            // and cell 1 (column 1, row 0) is half size.
            float size = (i % 4 + i / 4) % 2 == 0 ? Math.min(1, 2 * p) : Math.max(0, 2 * p - 1);
            float x = (i % 4 + 0.5f) * cellWidth;
            float y = (i / 4 + 0.5f) * cellHeight;
            path.addRect(x - size * cellWidth / 2, y - size * cellHeight / 2, x + size * cellWidth / 2, y + size * cellHeight / 2, Path.Direction.CW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
