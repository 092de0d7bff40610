/*
 * Abstract base for page transitions. draw checks whether an outgoing page is available, drawFrame
 * checks whether the frame falls in the page's window, and drawTransition, which subclasses
 * override, paints the mix at a progress from 0 to 1. The outgoing bitmap comes from the
 * renderer's cache, and the helpers clip to a shape, build a perspective turn or shift the canvas.
 * Subclasses read the seed set through setSeed or prepare to choose a variant.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * Base of every page transition. The renderer calls {@link #draw} for each page whose range covers
 * the frame; inside the page's 15-frame window the transition draws the outgoing page into this
 * one, outside it only this page.
 */
public abstract class Transition {
    /**
     * Source of the cached outgoing bitmaps, looked up by page index.
     */
    protected final TransitionSettings renderer;
    protected final Random random = new Random();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used by the default cross-fade, which resets its alpha on every call.
     */
    protected final Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The variant of transitions that have several, 0 until {@link #setSeed} picks one.
     */
    protected int seed;

    public Transition(TransitionSettings renderer) {
        this.renderer = renderer;
    }

    /**
     * An outgoing page that could not be decoded is not cached: then this page is drawn alone.
     */
    public void draw(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap pageBitmap, Paint paint, int index, int frame, int width, int height) {
        // Page 0 has no outgoing page, so the cache is only checked for later pages.
        if (index != 0 && getBitmap(index) == null) {
            canvas.drawBitmap(pageBitmap, pageMatrix, paint);
            return;
        }
        drawFrame(canvas, outgoingMatrix, pageMatrix, pageBitmap, paint, index, frame, width, height);
    }

    /**
     * Inside the page's window (not on the first page) draws the transition at its progress;
     * elsewhere only the page.
     */
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap pageBitmap, Paint paint, int index, int frame, int width, int height) {
        if (IndexRange.isInRange(index, frame) && index != 0) {
            drawTransition(canvas, outgoingMatrix, pageMatrix, pageBitmap, paint, getBitmap(index), getProgress(index, frame), width, height);
        } else {
            canvas.drawBitmap(pageBitmap, pageMatrix, paint);
        }
    }

    /**
     * Draws the change from the outgoing page to this page at progress 0 to 1: by default a
     * cross-fade.
     */
    void drawTransition(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap pageBitmap, Paint paint, Bitmap outgoing, float progress, int width, int height) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        // For example, progress 0.5 gives alpha 127 after truncation.
        alphaPaint.setAlpha((int) (255 * progress));
        canvas.drawBitmap(pageBitmap, pageMatrix, alphaPaint);
    }

    /**
     * Number of variants; seeds are drawn from 0 to this value less one.
     */
    public int getSeedRange() {
        return 1;
    }

    /**
     * Values outside the range are ignored and the current variant stays.
     */
    public void setSeed(int seed) {
        // With a range of 4 only 0 to 3 are taken; -1 or 4 leave the seed unchanged.
        if (seed > -1 && seed < getSeedRange()) {
            this.seed = seed;
        }
    }

    /**
     * Picks a random variant, for a transition that is previewed on every page.
     */
    public void prepare() {
        setSeed(random.nextInt(getSeedRange()));
    }

    /**
     * The outgoing page of the page at index.
     */
    Bitmap getBitmap(int index) {
        return renderer.getCachedBitmap(index);
    }

    Bitmap createBitmap(int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 bitmap takes 8,294,400 bytes.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Share of the page's transition window that has passed, 0 to 1.
     */
    private static float getProgress(int index, int frame) {
        // The frames since the first entry of the page's range, divided by 15. For example, if the
        // range starts at 45, frame 51 gives 0.4.
        return (frame - IndexRange.getRange(index)[0]) / 15f;
    }

    /**
     * Draws the outgoing page, then this page inside the shape (frame coordinates).
     */
    void drawShape(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix, Bitmap pageBitmap, Paint paint, Bitmap outgoing, Path shape) {
        canvas.drawBitmap(outgoing, outgoingMatrix, paint);
        // save and restore limit the clip to the page draw, so later draws on this canvas are not
        // clipped.
        canvas.save();
        canvas.clipPath(shape);
        canvas.drawBitmap(pageBitmap, pageMatrix, paint);
        canvas.restore();
    }

    /**
     * A 3-D turn of the frame (degrees about the x axis, then the y axis) through the point px, py,
     * moved depth away, seen in perspective from twice the frame's larger side in front. An
     * edge-on frame maps to nothing.
     */
    static Matrix turn(float rotateX, float rotateY, float depth, float px, float py, int width, int height) {
        float[] corners = {0, 0, width, 0, width, height, 0, height};
        float[] turned = new float[8];
        double a = Math.toRadians(rotateX);
        double b = Math.toRadians(rotateY);
        // For a 1080 by 1920 frame the eye sits 3840 pixels away.
        float distance = 2 * Math.max(width, height);
        for (int i = 0; i < 8; i += 2) {
            double x = corners[i] - px;
            double y = (corners[i + 1] - py) * Math.cos(a);
            double z = (corners[i + 1] - py) * Math.sin(a);
            // After the y turn, z pushes a point away and shrinks it. With both angles 0 and depth
            // 0 the scale is 1 and the matrix is the identity.
            double scale = distance / (distance + depth + z * Math.cos(b) - x * Math.sin(b));
            turned[i] = (float) (px + (x * Math.cos(b) + z * Math.sin(b)) * scale);
            turned[i + 1] = (float) (py + y * scale);
        }
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(corners, 0, turned, 0, 4)) {
            // At rotateY 90 every corner lands on px, so setPolyToPoly cannot map the four
            // corners, and the zero scale draws nothing.
            matrix.setScale(0, 0);
        }
        return matrix;
    }

    /**
     * Moves the canvas by amount (a share of the frame) towards direction 0 left, 1 right, 2 up
     * or 3 down.
     */
    static void shift(Canvas canvas, int direction, float amount, int width, int height) {
        // For example, direction 1 with amount 0.5 on a 1080-wide frame moves 540 pixels right;
        // any other direction value moves nothing.
        canvas.translate(direction == 0 ? -amount * width : direction == 1 ? amount * width : 0,
                direction == 2 ? -amount * height : direction == 3 ? amount * height : 0);
    }
}
