/*
 * Draws eight horizontal slats over black. Each slat is clipped to its band and squashed
 * vertically about its own middle. The slats show the outgoing page while p is under 0.5 and the
 * incoming page after that.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Jalousie: eight horizontal slats turn over, from the outgoing page to the page.
 */
public class JalousieTransition extends Transition {

    public JalousieTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawColor(Color.BLACK);
        float slat = height / 8f;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // The clip keeps each slat's drawing inside its band, so the eight draws never
            // overlap.
            canvas.clipRect(0, i * slat, width, (i + 1) * slat);
            // |1 - 2p| gives full height at p 0 and half at 0.25. At 0.5 it gives none, so only
            // black shows, and it is full again at p 1.
            canvas.scale(1, Math.abs(1 - 2 * p), 0, (i + 0.5f) * slat);
            canvas.drawBitmap(p < 0.5f ? outgoing : bitmap, p < 0.5f ? outgoingMatrix : pageMatrix, paint);
            canvas.restore();
        }
    }
}
