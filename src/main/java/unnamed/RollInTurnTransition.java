/*
 * Flips five strips like cards, each about its own vertical centre line. The outgoing page is on
 * the front of each strip and the page is on the back, on a black background.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Five vertical strips turn over in turn, from left to right, showing the page on their back.
 */
public class RollInTurnTransition extends Transition {

    public RollInTurnTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawColor(Color.BLACK);
        float strip = width / 5f;
        for (int i = 0; i < 5; i++) {
            // Strip i turns while p runs from i/8 to (i+2)/8. For example, at p 0.5 strip 0 has
            // finished, strip 2 is edge-on and strip 4 has not started.
            float flip = Math.max(0, Math.min(1, 2 * p - i / 4f));
            boolean turned = flip > 0.5f;
            canvas.save();
            // The page side uses 180 * flip - 180, which runs from -90 to 0, so the page is not
            // mirrored. The clip is applied after the turn, so it turns with the strip.
            canvas.concat(turn(0, turned ? 180 * flip - 180 : 180 * flip, 0, (i + 0.5f) * strip, height / 2f, width, height));
            canvas.clipRect(i * strip, 0, (i + 1) * strip, height);
            canvas.drawBitmap(turned ? bitmap : outgoing, turned ? pageMatrix : outgoingMatrix, paint);
            canvas.restore();
        }
    }
}
