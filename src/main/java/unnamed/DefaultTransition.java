package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Cross-fade: the page fades in over the outgoing one. Also the renderer's fallback.
 */
public class DefaultTransition extends Transition {

    public DefaultTransition(TransitionSettings renderer) {
        super(renderer);
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            alphaPaint.setAlpha((int) (255 * getProgress(index, frame)));
            canvas.drawBitmap(bitmap, pageMatrix, alphaPaint);
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
