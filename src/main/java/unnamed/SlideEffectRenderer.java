/*
 * Draws a text layer's bitmap during its enter and exit phases with a changing alpha. For
 * TRANSLATE_X or TRANSLATE_Y it also moves the layer between 0 and the layer's centre. drawItem
 * picks the phase. drawSlide works out the progress within that phase from the frame number, the
 * layer's start or end, and the inherited duration and scale.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Enter and exit effect of a text layer: it fades in and out, sliding along x or y for the
 * TRANSLATE types.
 */
public class SlideEffectRenderer extends EffectRenderer {
   /**
    * This paint belongs to the renderer and its alpha is overwritten on every slide draw, so a
    * slide never changes the caller's paint.
    */
   private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   // Draws the layer fading in or out, sliding along the axis given by the transform.
   private void drawSlide(Canvas canvas, EffectLayer layer, int frame, boolean entering, TransformListener transform) {
      Bitmap bitmap = layer.getBitmap();
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Scaling builds a new bitmap on every draw, and sizes are truncated. For example, 101 × 0.5
      // gives 50.
      if (this.scaleX != 1.0F || this.scaleY != 1.0F) {
         bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width * this.scaleX), (int)(height * this.scaleY), true);
         // If no scaled copy is made, the check below skips drawing for this frame.
         if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
         }
      }

      if (bitmap != null) {
         // Fifteen frames per unit of duration, so duration 2 gives a span of 30 frames.
         float span = 15.0F * this.duration;
         float start;
         if (entering) {
            start = layer.getStart() * 15.0F;
         } else {
            // The exit slide ends at the layer's end, so it starts one span earlier.
            start = layer.getEnd() * 15.0F - span;
         }

         // For example, frame 45 with start 30 and span 30 gives progress 0.5, so step is 50 out
         // of 100.
         float progress = (frame - (int)start) / span;
         // The centre is scaled by the same factors as the bitmap, so it stays over the same spot
         // of the scaled layer.
         float x = layer.getCenterX() * this.scaleX;
         float y = layer.getCenterY() * this.scaleY;
         int step = (int)(progress * 100.0F);
         int alpha;
         if (entering) {
            // The alpha ends are 0 and 255 on entry and are swapped on exit.
            alpha = interpolate(step, 0, 255);
         } else {
            alpha = interpolate(step, 255, 0);
         }
         if (transform == TransformListener.TRANSLATE_X) {
            int position;
            if (entering) {
               // On entry x moves from 0 to the layer's centre, and on exit it moves back to 0; y
               // stays at the centre.
               position = interpolate((int)(progress * 100.0F), 0, (int)x);
            } else {
               position = interpolate((int)(progress * 100.0F), (int)x, 0);
            }

            // The layer position is treated as the centre, so half the bitmap size is subtracted.
            // Other transforms draw at x, y as the top-left with alpha only.
            x = position - width / 2.0F;
            y = y - height / 2.0F;
         } else if (transform == TransformListener.TRANSLATE_Y) {
            x = x - width / 2.0F;
            int position;
            if (entering) {
               position = interpolate((int)(progress * 100.0F), 0, (int)y);
            } else {
               position = interpolate((int)(progress * 100.0F), (int)y, 0);
            }

            y = position - height / 2.0F;
         }

         this.paint.setAlpha(alpha);
         canvas.drawBitmap(bitmap, x, y, this.paint);
      }
   }

   @Override
   void drawItem(Canvas canvas, Matrix matrix, Paint paint, EffectLayer layer, int frame, TransformListener transform) {
      // The enter test comes first, so a frame that lies in both phases is drawn as entering.
      if (isInEnterPhase(frame, layer)) {
         this.drawSlide(canvas, layer, frame, true, transform);
      } else if (isInExitPhase(frame, layer)) {
         this.drawSlide(canvas, layer, frame, false, transform);
      } else {
         // Outside both phases the original, unscaled bitmap is drawn with the caller's matrix and
         // paint.
         canvas.drawBitmap(layer.getBitmap(), matrix, paint);
      }

   }
}
