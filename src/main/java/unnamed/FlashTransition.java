/*
 * Draws the flash: the outgoing page until progress 0.5 and the incoming page after it, under a
 * white wash whose alpha peaks at the switch, so the swap happens behind full white.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Flash: the outgoing page fades to white, then the page comes out of the white.
 */
public class FlashTransition extends Transition {

    public FlashTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        // The bitmap and its matrix switch at the same p, so each page keeps its own placement.
        canvas.drawBitmap(p < 0.5f ? outgoing : bitmap, p < 0.5f ? outgoingMatrix : pageMatrix, paint);
        // Alpha is 255 * (1 - |2p - 1|): p 0 gives 0, p 0.25 gives 127, p 0.5 gives 255 and p 1
        // gives 0.
        canvas.drawColor(Color.argb((int) (255 * (1 - Math.abs(2 * p - 1))), 255, 255, 255));
    }
}
