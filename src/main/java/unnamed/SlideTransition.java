package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The page slides in diagonally from a corner (seed: top-left, top-right, bottom-left, bottom-right).
 */
public class SlideTransition extends Transition {

    public SlideTransition(TransitionSettings renderer) {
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
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            canvas.save();
            canvas.translate((seed % 2 == 0 ? -1 : 1) * (1 - p) * width, (seed < 2 ? -1 : 1) * (1 - p) * height);
            canvas.drawBitmap(bitmap, pageMatrix, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
