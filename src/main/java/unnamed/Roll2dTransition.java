package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page rolls in from the left, turning about the bottom-left corner.
 */
public class Roll2dTransition extends Transition {

    public Roll2dTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            canvas.save();
            canvas.rotate(-90 * (1 - p), 0, height);
            canvas.drawBitmap(bitmap, pageMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
