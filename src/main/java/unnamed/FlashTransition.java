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
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            float p = getProgress(index, frame);
            canvas.drawBitmap(p < 0.5f ? getBitmap(index) : bitmap, p < 0.5f ? outgoingMatrix : pageMatrix, paint);
            canvas.drawColor(Color.argb((int) (255 * (1 - Math.abs(2 * p - 1))), 255, 255, 255));
        } else {
            canvas.drawBitmap(bitmap, pageMatrix, paint);
        }
    }
}
