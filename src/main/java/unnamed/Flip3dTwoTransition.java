package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Card flip about the horizontal centre line: the outgoing page turns to its edge, the page turns in.
 */
public class Flip3dTwoTransition extends Transition {

    public Flip3dTwoTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawColor(Color.BLACK);
            boolean turned = p > 0.5f;
            canvas.save();
            canvas.concat(turn(turned ? 180 * p - 180 : 180 * p, 0, 0, width / 2f, height / 2f, width, height));
            canvas.drawBitmap(turned ? bitmap : getBitmap(index), turned ? pageMatrix : outgoingMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
