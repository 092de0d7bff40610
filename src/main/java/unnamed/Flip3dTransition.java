/*
 * Draws a card flip on black: the outgoing page turns edge-on during the first half, and the
 * incoming page turns in from edge-on during the second half. turnX, turnY and depth scale the
 * values passed to turn, so a subclass changes the axis by setting them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Card flip about the vertical centre line: the outgoing page turns to its edge, the page turns in.
 */
public class Flip3dTransition extends Transition {
    /**
     * Share of the turn about the x and the y axis, and the depth the card moves back to, as a
     * share of the width.
     */
    float turnX = 0;
    float turnY = 1;
    float depth = 0;

    public Flip3dTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, Bitmap outgoing, float p, int width, int height) {
        canvas.drawColor(Color.BLACK);
        boolean turned = p > 0.5f;
        // p 0.25 gives 45 degrees, and p 0.5 gives 90 with the outgoing page edge-on. p 0.75 gives
        // -45, and p 1 gives 0 with the page flat.
        float angle = turned ? 180 * p - 180 : 180 * p;
        canvas.save();
        // The depth term, depth * sin(pi * p) * width, peaks at p 0.5 and is zero at both ends;
        // with depth 0 it stays zero throughout.
        canvas.concat(turn(turnX * angle, turnY * angle, depth * (float) Math.sin(Math.PI * p) * width, width / 2f, height / 2f, width, height));
        canvas.drawBitmap(turned ? bitmap : outgoing, turned ? pageMatrix : outgoingMatrix, paint);
        canvas.restore();
    }
}
