/*
 * Builds a path of sixteen rectangles, one for each cell of a 4 by 4 grid. Each is centred in its
 * cell and sized by progress p, and the path goes to drawShape with both pages.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Grid: in each cell of a 4 by 4 grid the page grows from the cell's centre.
 */
public class GridTransition extends Transition {

    public GridTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        float cellWidth = width / 4f;
        float cellHeight = height / 4f;
        for (int i = 0; i < 16; i++) {
            // i % 4 is the column and i / 4 the row: i 5 gives column 1 and row 1, centred 1.5
            // cells across and 1.5 cells down.
            float x = (i % 4 + 0.5f) * cellWidth;
            float y = (i / 4 + 0.5f) * cellHeight;
            // Half-sizes of p * cell / 2 make the rectangles meet at p 1, where together they
            // cover the whole frame.
            path.addRect(x - p * cellWidth / 2, y - p * cellHeight / 2, x + p * cellWidth / 2, y + p * cellHeight / 2, Path.Direction.CW);
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
