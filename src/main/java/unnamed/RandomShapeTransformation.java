/*
 * Transition that reveals the incoming page through a circle that grows from one of eight anchor
 * points, the four corners or the four edge midpoints. prepare picks the anchor at random, and
 * each frame draws the outgoing bitmap with the masked page on top.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class RandomShapeTransformation extends Transition {

    /**
     * Anchor index 0 to 7; the default 3 is the bottom-left corner.
     */
    private int shape = 3;

    public RandomShapeTransformation(TransitionSettings transitionSettings) {
        super(transitionSettings);
        prepare();
    }

    private void drawMaskedBitmap(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Paint paint, Bitmap bitmap, int index, int frame, int width, int height) {
        // Masking applies only while the frame lies in this index's range and the index is not the
        // first page; otherwise the page bitmap is drawn plain.
        if (IndexRange.isInRange(index, frame) && index != 0) {
            // Progress counts frames from the start of the range, and the mask is computed with a
            // maximum of 15 steps.
            int shapeProgress = frame - IndexRange.getRange(index)[0];
            canvas.drawBitmap(getBitmap(index), outgoingMatrix, paint);
            canvas.drawBitmap(createShapeMask(bitmap, shapeProgress, 15, width, height), pageMatrix, paint);
            return;
        }

        canvas.drawBitmap(bitmap, pageMatrix, paint);
    }

    private Bitmap createShapeMask(Bitmap src, int progress, int maxProgress, int width, int height) {
        Bitmap mask = createBitmap(src.getWidth(), src.getHeight());

        Canvas canvas = new Canvas(mask);
        float initialRadius = (float) ((width * Math.sqrt(2)));
        // Radius grows linearly from 0 to width times √2. Example: width 1000 and progress 6 give
        // about 1414.2 × 6 / 15 ≈ 565.7.
        float radius = (initialRadius * progress) / maxProgress;

        // circle centre: corners for 0-3, edge midpoints for 4-7
        final float cx;
        final float cy;
        switch (shape) {
            case 0:
                cx = 0.0f;
                cy = 0.0f;
                break;

            case 1:
                cx = width;
                cy = 0.0f;
                break;

            case 2:
                cx = width;
                cy = height;
                break;

            case 7:
                cx = 0.0f;
                cy = height / 2.0f;
                break;

            case 6:
                cx = width / 2.0f;
                cy = height;
                break;

            case 5:
                cx = width;
                cy = height / 2.0f;
                break;

            case 4:
                cx = width / 2.0f;
                cy = 0.0f;
                break;

            case 3:
            default:
                cx = 0.0f;
                cy = height;
                break;
        }

        canvas.drawCircle(cx, cy, radius, maskPaint);
        // With SRC_IN, the source bitmap is kept only where the circle was drawn, so the mask
        // holds the page clipped to the circle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0.0f, 0.0f, maskPaint);
        // Resetting the xfermode keeps this shared paint from affecting the next circle drawn with
        // it.
        maskPaint.setXfermode(null);

        return mask;
    }


    @Override
    public int getSeedRange() {
        return 8;
    }

    @Override
    public void setSeed(int shape) {
        // Seeds outside 0 to 7 are ignored and the previous shape is kept.
        this.shape = shape > -1 && shape < 8 ? shape : this.shape;
    }

    @Override
    public void prepare() {
        // nextInt(8) yields 0 to 7, matching getSeedRange.
        setSeed(random.nextInt(8));
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
        drawMaskedBitmap(canvas, outgoingMatrix, pageMatrix, paint, bitmap, index, frame, width, height);
    }
}
