package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * A {@link Transition} which clears the previous frame in stripes, so that it looks like
 * blinds opening.
 */
public class BlindsTransformer extends Transition {

    public BlindsTransformer(TransitionSettings frameRenderer) {
        super(frameRenderer);
    }

    /**
     * Create a copy of bitmap with stripes cleared above and below its horizontal middle line.
     *
     * @param bitmap   used to construct the bitmap
     * @param step     multiplier of the cleared height of every stripe.
     * @param numLines the number of stripes across the bitmap.
     * @return bitmap which looks like blinds opening.
     */
    private Bitmap createBlindsMask(Bitmap bitmap, int step, int numLines) {
        // Needs numLines of at least 3: with 1 or 2, mid_step is 0 and the sizeStep division
        // fails. Example with numLines 11 and height 1000: rowHeight 500, mid_step 5,
        // startLineSize 33, endLineSize 100, sizeStep 13.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int rowHeight = height / 2;
        int blindWidth = width / numLines;

        int mid_step = (numLines - 1) / 2;

        // Stripes grow from the outer ones towards the middle one.
        int startLineSize = rowHeight / 15;
        int endLineSize = rowHeight / 5;
        int sizeStep = (endLineSize - startLineSize) / mid_step;

        Bitmap maskBitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        // The old frame is copied while the paint still uses normal mode; CLEAR is set only
        // afterwards, so the rectangles erase it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int i = 0; i < numLines; i++) {
            int lineSize;
            if (i == mid_step) {
                lineSize = step * endLineSize;
            } else {
                // Outer stripes count as distance 0, so at step 1 stripe 0 clears 33 rows and
                // stripe 4 clears 85.
                int distFromMid = i < mid_step ? i : (numLines - 1) - i;
                lineSize = (startLineSize + distFromMid * sizeStep) * step;
            }

            canvas.drawRect(i * blindWidth, rowHeight - lineSize, (i + 1) * blindWidth, rowHeight,
                    paint);
            canvas.drawRect(i * blindWidth, rowHeight, (i + 1) * blindWidth, rowHeight + lineSize, paint);
        }

        return maskBitmap;
    }

    @Override
    void drawFrame(Canvas canvas, Matrix currentPageMatrix, Matrix newPageMatrix, Bitmap newBitmap, Paint paint, int transitionIndex, int frame, int width, int height) {

        // The offset into this transition's range also scales the stripes, so they widen every
        // frame.
        final int realFrame = frame - IndexRange.getRange(transitionIndex)[0];

        // The new page goes down first; the masked old page drawn over it shows the new page
        // through the cleared stripes.
        canvas.drawBitmap(newBitmap, newPageMatrix, paint);

        if (IndexRange.isInRange(transitionIndex, frame) && transitionIndex != 0) {
            Bitmap mask = createBlindsMask(getBitmap(transitionIndex), realFrame,
                    11);
            if (mask != null) {
                canvas.drawBitmap(mask, currentPageMatrix, paint);
            }
        }
    }

    @Override
    public int getSeedRange() {
        return 1;
    }
}
