/*
 * Gives each of the 144 grid cells a threshold drawn from a Random seeded with the transition's
 * seed. A cell is added to the clip once p passes its threshold, and drawShape shows the page
 * through the clip.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * Dissolve: the cells of a 12 by 12 grid turn to the page one by one, in one of eight random
 * orders (the seed).
 */
public class DissolveTransition extends Transition {

    public DissolveTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        return 8;
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        Path path = new Path();
        // A fresh Random with the same seed on every frame repeats the same thresholds, so cells
        // that have turned stay turned as p grows.
        Random order = new Random(seed);
        float cellWidth = width / 12f;
        float cellHeight = height / 12f;
        for (int i = 0; i < 144; i++) {
            if (order.nextFloat() < p) {
                // Cell i sits at column i % 12 and row i / 12: cell 13 is column 1, row 1.
                path.addRect(i % 12 * cellWidth, i / 12 * cellHeight, (i % 12 + 1) * cellWidth, (i / 12 + 1) * cellHeight, Path.Direction.CW);
            }
        }
        drawShape(canvas, outgoingMatrix, pageMatrix, bitmap, paint, outgoing, path);
    }
}
