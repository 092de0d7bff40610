package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The outgoing page shrinks into the centre, uncovering the page.
 */
public class CollapseTransition extends Transition {

    public CollapseTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawBitmap(bitmap, pageMatrix, paint);
            canvas.save();
            canvas.scale(1 - p, 1 - p, width / 2f, height / 2f);
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
