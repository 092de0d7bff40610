package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The outgoing page is pulled away towards one side (seed: left, right, up, down), uncovering the page.
 */
public class MovePullTransition extends Transition {

    public MovePullTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    public int getSeedRange() {
        return 4;
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawBitmap(bitmap, pageMatrix, paint);
            canvas.save();
            shift(canvas, seed, p, width, height);
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
