package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The whole frame tumbles in depth about both axes: the outgoing page turns away, the page turns in.
 */
public class Whole3dTransition extends Transition {

    public Whole3dTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawColor(Color.BLACK);
            boolean turned = p > 0.5f;
            float angle = turned ? 180 * p - 180 : 180 * p;
            canvas.save();
            canvas.concat(turn(angle, angle, (float) Math.sin(Math.PI * p) * width, width / 2f, height / 2f, width, height));
            canvas.drawBitmap(turned ? bitmap : getBitmap(index), turned ? pageMatrix : outgoingMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
