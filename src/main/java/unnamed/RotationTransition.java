/*
 * Page transition that, while a frame lies in the range of its index (and the index is not 0),
 * draws a double-size bitmap holding a 180-degree-flipped copy of the current bitmap beside
 * getBitmap(index). It then turns that bitmap through the matrix. The angle grows with the frame
 * number. Outside that case the bitmap is drawn unchanged with baseMatrix. mode 0 to 3 selects the
 * side and axis of the layout. prepare picks it at random, and setSeed ignores values outside 0 to
 * 3.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

public class RotationTransition extends Transition {
   /**
    * Starts at 3, the layout with the other bitmap on top and the flipped one below, until prepare
    * or setSeed changes it.
    */
   private int mode = 3;

   public RotationTransition(TransitionSettings renderer) {
      super(renderer);
   }

   // Places the flipped current frame next to the other frame and sets up the matrix to rotate between them.
   private Bitmap buildRotatedBitmap(Bitmap bitmap, Matrix matrix, int index, int frame, int width, int height) {
      // The angle runs from 0 at the range start to 180 fifteen frames later. With a start of 30,
      // frame 35 gives 5 / 15 * 180 = 60 degrees and frame 45 gives 180.
      float angle = (frame - IndexRange.getRange(index)[0]) / 15.0F * 180.0F;
      Bitmap result;
      switch(this.mode) {
      case 0:
         result = this.createBitmap(width * 2, height);
         Canvas leftCanvas = new Canvas(result);
         leftCanvas.save();
         leftCanvas.rotate(180.0F, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
         leftCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
         leftCanvas.restore();
         leftCanvas.drawBitmap(this.getBitmap(index), width, 0.0F, null);
         // The matrix is appended to, not reset. Shifting left by width puts the seam between the
         // two halves at x = 0, which is the pivot for the rotation below.
         matrix.postTranslate(-width, 0.0F);
         matrix.postRotate(-angle, 0.0F, height / 2.0F);
         return result;
      case 1:
         result = this.createBitmap(width * 2, height);
         Canvas rightCanvas = new Canvas(result);
         rightCanvas.drawBitmap(this.getBitmap(index), 0.0F, 0.0F, null);
         rightCanvas.save();
         float offsetX = width;
         rightCanvas.translate(offsetX, 0.0F);
         rightCanvas.rotate(180.0F, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
         rightCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
         rightCanvas.restore();
         // Here the seam is already at x = width, so the rotation pivots there without a
         // translation, and the angle has the opposite sign from mode 0.
         matrix.postRotate(angle, offsetX, height / 2.0F);
         return result;
      case 2:
         result = this.createBitmap(width, height * 2);
         Canvas topCanvas = new Canvas(result);
         topCanvas.save();
         topCanvas.rotate(180.0F, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
         topCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
         topCanvas.restore();
         topCanvas.drawBitmap(this.getBitmap(index), 0.0F, height, null);
         // This is the vertical counterpart of mode 0: shifting up by height moves the seam to y =
         // 0 before rotating around its midpoint.
         matrix.postTranslate(0.0F, -height);
         matrix.postRotate(-angle, width / 2.0F, 0.0F);
         return result;
      // The default case serves mode 3, since setSeed keeps mode within 0 to 3.
      default:
         result = this.createBitmap(width, height * 2);
         Canvas bottomCanvas = new Canvas(result);
         bottomCanvas.drawBitmap(this.getBitmap(index), 0.0F, 0.0F, null);
         bottomCanvas.save();
         bottomCanvas.translate(0.0F, height);
         bottomCanvas.rotate(180.0F, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
         bottomCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
         bottomCanvas.restore();
         matrix.postRotate(angle, width / 2.0F, height);
         return result;
      }
   }

   @Override
   void drawFrame(Canvas canvas, Matrix matrix, Matrix baseMatrix, Bitmap bitmap, Paint paint, int index, int frame, int width, int height) {
      if (IndexRange.isInRange(index, frame) && index != 0) {
         // The canvas is cleared first, because the rotated bitmap does not cover the whole area
         // and the previous frame would otherwise show around it.
         canvas.drawColor(0, PorterDuff.Mode.CLEAR);
         bitmap = this.buildRotatedBitmap(bitmap, matrix, index, frame, width, height);
         canvas.drawBitmap(bitmap, matrix, paint);
      } else {
         canvas.drawBitmap(bitmap, baseMatrix, paint);
      }

   }

   @Override
   public int getSeedRange() {
      return 4;
   }

   @Override
   public void prepare() {
      // nextInt(4) yields 0 to 3, which matches the seed range of 4 and always passes the check in
      // setSeed.
      this.setSeed(random.nextInt(4));
   }

   @Override
   public void setSeed(int mode) {
      if (mode > -1 && mode < 4) {
         this.mode = mode;
      }

   }
}
