/*
 * Draws a wipe between pages: the page bitmap is drawn whole, and during an index's frame range
 * the outgoing bitmap is drawn over it through a copy whose regions are cleared as frames advance,
 * revealing the page beneath. The direction field picks one of four clearing patterns and is set
 * at random on construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class WipeTransition extends Transition {

    private int direction = 0; // wipe direction, 0..3

    public WipeTransition(TransitionSettings pSettings) {
        super(pSettings);

        prepare();
    }

    private void drawWipe(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix,
                          Paint paint, Bitmap pageBitmap, int index,
                          int frame, int width, int height) {
        // Frames since the start of this index's range; e.g. a range starting at 40 gives 6 at
        // frame 46, so progress 6/15 = 0.4.
        int elapsedFrames = frame - IndexRange.getRange(index)[0];
        canvas.drawBitmap(pageBitmap, pageMatrix, paint);
        // Index 0 never gets the overlay, so only the page bitmap is drawn.
        if (IndexRange.isInRange(index, frame) && index != 0) {
            // the wipe runs over 15 frames
            canvas.drawBitmap(
                  createMask(getBitmap(index), elapsedFrames, 15, width, height),
                  outgoingMatrix, paint);
        }
    }

    private Bitmap createMask(Bitmap bitmap, int elapsed, int duration, int width, int height) {
        Bitmap mask = createBitmap(bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(mask);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // The inherited paint clears pixels until its xfermode is reset below; without that reset,
        // later draws with it would erase.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float progress = (float) elapsed / duration;
        float w = width;
        float clearWidth = progress * w;
        float h = height;
        float clearHeight = progress * h;
        float restWidth = w - clearWidth;
        float restHeight = h - clearHeight;
        int dir = this.direction;
        // 1: the top half clears left to right at double speed, width*elapsed/7.5; the bottom half
        // starts only once elapsed exceeds the integer half 7 and grows from restWidth, so at
        // elapsed 9 on width 1000 it covers 400 to 1600, clipped to the bitmap.
        if (dir == 1) {
            float doubledWidth = w * (elapsed / (duration / 2.0f));
            float halfHeight = h / 2.0f;
            canvas.drawRect(0.0f, 0.0f, doubledWidth, halfHeight, paint);
            if (elapsed > duration / 2) {
                canvas.drawRect(restWidth, halfHeight, restWidth + doubledWidth, h, paint);
            }
        } else if (dir == 2) {
            // 2: the left half clears top-down to clearHeight and the right half bottom-up from
            // restHeight.
            float halfWidth = w / 2.0f;
            canvas.drawRect(0.0f, 0.0f, halfWidth, clearHeight, paint);
            canvas.drawRect(halfWidth, restHeight, w, clearHeight + restHeight, paint);
        } else if (dir != 3) {
            // 0 and any other value: the top half clears from the left to clearWidth and the
            // bottom half from the right edge back to restWidth; at progress 0.4 on width 1000
            // that is 0-400 on top and 600-1000 below.
            float halfHeight = h / 2.0f;
            canvas.drawRect(0.0f, 0.0f, clearWidth, halfHeight, paint);
            canvas.drawRect(restWidth, halfHeight, restWidth + clearWidth, h, paint);
        } else {
            // 3: the vertical form of case 1, with the right half starting only past the midpoint.
            float doubledProgress = elapsed / (duration / 2.0f);
            float doubledHeight = doubledProgress * h;
            float halfWidth = w / 2.0f;
            canvas.drawRect(0.0f, 0.0f, halfWidth, doubledHeight, paint);
            if (elapsed > duration / 2) {
                canvas.drawRect(halfWidth, restHeight, w, restHeight + doubledHeight, paint);
            }
        }
        paint.setXfermode(null);
        return mask;
    }

    @Override
    void drawFrame(Canvas canvas, Matrix outgoingMatrix, Matrix pageMatrix,
                   Bitmap pageBitmap, Paint paint, int index, int frame, int width,
                   int height) {
        drawWipe(canvas, outgoingMatrix, pageMatrix, paint,
              pageBitmap, index, frame, width, height);
    }

    @Override
    public void setSeed(int pDir) {
        // Values outside 0..3 are ignored and the previous direction is kept.
        if (pDir > -1 && pDir < 4) {
            this.direction = pDir;
        }
    }

    @Override
    public int getSeedRange() {
        return 4;
    }

    @Override
    public void prepare() {
        setSeed(random.nextInt(4));
    }
}
