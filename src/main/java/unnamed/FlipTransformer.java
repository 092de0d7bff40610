package unnamed;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A {@link Transition} which makes it look as if the frames are rotating and
 * flipping over.
 */
public class FlipTransformer extends Transition {

    /**
     * Modes which make the frames change in a different way: 0 and 1 rotate around the x axis,
     * 2 and 3 around the y axis.
     */
    private int mode = 1;
    /**
     * Used to perform perspective transforms on the canvas.
     */
    private final Camera camera = new Camera();


    /**
     * Overrides the default mode 1 with a random one.
     */
    public FlipTransformer(TransitionSettings frameRenderer) {
        super(frameRenderer);

        prepare();
    }

    /**
     * Draws one page flipping to the other.
     */
    private void drawFlipFrame(Canvas canvas, Matrix currentPageMatrix, Matrix newPageMatrix,
                               Paint paint, Bitmap newBitmap, int transitionIndex,
                               int frame, int width, int height) {

        int[] rightIndexRange = IndexRange.getRange(transitionIndex);
        final int realFrame = frame - rightIndexRange[0];
        // Spreads the flip over 15 frames. At frame 5: ratio 0.33, 30 degrees and alpha 85.
        float ratio = realFrame / 15f;
        final float degrees = ratio * 90;
        final int backgroundAlpha = (int) (ratio * 255);

        if (IndexRange.isInRange(transitionIndex, frame) && transitionIndex != 0) {
            // Draw a background in case the MODE is one which will show the edges of the canvas. Not
            // doing this causes previous frames to be drawn on the black canvas behind the current
            // frame.
            canvas.drawColor(Color.BLACK);

            canvas.save();

            Matrix curPageMatrix = new Matrix();

            // Modes 0 and 2 pivot the old page on its bottom or right edge and the new page on its
            // top or left edge. Modes 1 and 3 use the opposite edges.
            final boolean mutateCurrent =
                    mode == 0 || mode == 2;

            if (mode == 0 || mode == 1) {
                rotateCamera(
                        mutateCurrent ? degrees : -degrees, curPageMatrix);

                // Move the pivot of the rotation.
                curPageMatrix.preTranslate(-width / 2f, mutateCurrent ? -height : 0);
                curPageMatrix.postTranslate(width / 2f, mutateCurrent ? height : 0);

                // The rotation acts in page coordinates before the page's own matrix is applied.
                curPageMatrix.postConcat(currentPageMatrix);

                // The two alphas always add up to 255, so the old page fades out while the new
                // page fades in.
                alphaPaint.setAlpha(0xFF - backgroundAlpha);
                canvas.drawBitmap(getBitmap(transitionIndex), curPageMatrix, alphaPaint);

                // rotateCamera overwrites the whole matrix, so the earlier translations don't
                // carry over. The new page starts edge-on at 90 degrees and is flat at ratio 1.
                rotateCamera(
                        mutateCurrent ? degrees - 90 : 90 - degrees, curPageMatrix);

                // Move the pivot of the rotation.
                curPageMatrix.preTranslate(-newBitmap.getWidth() / 2f,
                        mutateCurrent ? 0 : -newBitmap.getHeight());
                curPageMatrix.postTranslate(newBitmap.getWidth() / 2f,
                        mutateCurrent ? 0 : newBitmap.getHeight());

                curPageMatrix.postConcat(newPageMatrix);

                alphaPaint.setAlpha(backgroundAlpha);
                canvas.drawBitmap(newBitmap, curPageMatrix, alphaPaint);
            } else {
                rotateCamera(
                        mutateCurrent ? -degrees : degrees, curPageMatrix);

                // Move the pivot of the rotation.
                curPageMatrix.preTranslate(mutateCurrent ? -width : 0,
                        -height / 2f);
                curPageMatrix.postTranslate(mutateCurrent ? width : 0, height / 2f);

                curPageMatrix.postConcat(currentPageMatrix);

                alphaPaint.setAlpha(0xFF - backgroundAlpha);
                canvas.drawBitmap(getBitmap(transitionIndex), curPageMatrix, alphaPaint);

                rotateCamera(
                        mutateCurrent ? 90 - degrees : degrees - 90, curPageMatrix);

                // Move the pivot of the rotation.
                curPageMatrix.preTranslate(mutateCurrent ? 0 : -newBitmap.getWidth(),
                        -newBitmap.getHeight() / 2f);
                curPageMatrix.postTranslate(mutateCurrent ? 0 : newBitmap.getWidth(),
                        newBitmap.getHeight() / 2f);

                curPageMatrix.postConcat(newPageMatrix);

                alphaPaint.setAlpha(backgroundAlpha);
                canvas.drawBitmap(newBitmap, curPageMatrix, alphaPaint);
            }
            canvas.restore();
        } else {
            // Outside the transition only the new page is drawn, untransformed.
            canvas.drawBitmap(newBitmap, newPageMatrix, paint);
        }
    }

    private void rotateCamera(float degrees, Matrix matrix) {
        // save and restore keep one call's rotation from adding to the next.
        camera.save();

        if (mode == 1 || mode == 0) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();
    }

    @Override
    void drawFrame(Canvas canvas, Matrix currentPageMatrix, Matrix newPageMatrix,
                   Bitmap newBitmap, Paint paint, int transitionIndex,
                   int frame, int width, int height) {
        drawFlipFrame(canvas, currentPageMatrix, newPageMatrix, paint, newBitmap, transitionIndex,
                frame, width, height);
    }

    /* Allows for custom use of FlipTransformer. */

    @Override
    public void setSeed(int mode) {
        // Values outside 0..3 are ignored and the current mode is kept.
        this.mode =
                mode > -1 && mode < 4
                        ? mode
                        : this.mode;
    }

    @Override
    public void prepare() {
        // nextInt(4) yields 0 to 3, which are exactly the valid modes.
        setSeed(random.nextInt(4));
    }

    @Override
    public int getSeedRange() {
        return 4;
    }
}
