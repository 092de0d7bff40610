/*
 * Draws one transition frame. Inside the index's frame range it draws that index's bitmap and, for
 * any index but 0, reveals the given bitmap over it through a growing centered square mask.
 * Outside the range it draws the given bitmap alone with the layer matrix.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class XfermodeTransformer extends Transition {
    public XfermodeTransformer(TransitionSettings frameRenderer) {
        super(frameRenderer);
    }

    @Override // unnamed.Transition
    public int getSeedRange() {
        return 1;
    }

    @Override // unnamed.Transition
    void drawFrame(Canvas canvas, Matrix matrix, Matrix layerMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame)) {
            canvas.drawBitmap(getBitmap(index), matrix, paint);
            if (index != 0) {
                drawReveal(canvas, layerMatrix, paint, bitmap, index, frame, width, height);
                return;
            }
            return;
        }
        canvas.drawBitmap(bitmap, layerMatrix, paint);
    }

    // Draws the bitmap clipped to a centered square that grows with the elapsed frames.
    private void drawReveal(Canvas canvas, Matrix matrix, Paint paint, Bitmap bitmap, int index, int frame, int width, int height) {
        // The math is done in integers before the float cast: with width 720 and 5 elapsed frames,
        // 3600 / 15 gives 240, and the square reaches the full width after 15 frames.
        float size = (float) ((frame - IndexRange.getRange(index)[0]) * width) / 15;
        Bitmap masked = createBitmap(bitmap.getWidth(), bitmap.getHeight());
        Canvas maskCanvas = new Canvas(masked);
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // For width 720, height 1280 and size 240, the square spans x 240 to 480 and y 520 to 760.
        float left = (width - size) / 2.0f;
        float right = left + size;
        float top = (height - size) / 2.0f;
        float bottom = top + size;
        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        maskCanvas.drawRect(left, top, right, bottom, paint);
        // SRC_IN keeps the bitmap only where the rectangle was drawn onto the blank mask, which
        // clips it to the square.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskCanvas.drawBitmap(bitmap, sourceRect, destRect, maskPaint);
        canvas.drawBitmap(masked, matrix, paint);
        // Reset so that later draws with maskPaint use normal blending.
        maskPaint.setXfermode(null);
    }
}
