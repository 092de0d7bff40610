package unnamed;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Enter and exit effect of a text layer: it turns in from -90 degrees and out again.
 */
public class PageRotateTransformer extends EffectRenderer {
    private Matrix rotationMatrix = new Matrix();
    private Camera camera = new Camera();

    @Override // unnamed.EffectRenderer
    void drawItem(Canvas canvas, Matrix matrix, Paint paint, EffectLayer effectLayer, int frame, TransformListener transformListener) {
        drawLayer(canvas, matrix, paint, effectLayer, frame);
    }

    // Rotates the layer around the Z axis while it enters or leaves.
    private void drawRotated(Canvas canvas, EffectLayer effectLayer, Matrix matrix, Paint paint, int frame, boolean entering) {
        // Frames run at 15 per second, so a duration of 0.4 gives 6 frames.
        int transitionFrames = (int) (duration * 15.0f);
        int elapsed = frame - (entering ? (int) (effectLayer.getStart() * 15.0f) : ((int) (effectLayer.getEnd() * 15.0f)) - transitionFrames);
        // Entering turns from -90 to 0 degrees and leaving from 0 to -90. For example, entering at
        // elapsed 3 of 6 gives -45.
        float degrees = entering ? ((elapsed * 90.0f) * 1.0f) / transitionFrames + (-90.0f) : ((elapsed * (-90.0f)) * 1.0f) / transitionFrames + 0.0f;
        this.camera.save();
        this.camera.rotateZ(degrees);
        this.camera.getMatrix(this.rotationMatrix);
        this.camera.restore();
        // This changes the caller's matrix in place, so the rotation stays on it after the call.
        matrix.postConcat(this.rotationMatrix);
        canvas.drawBitmap(effectLayer.getBitmap(), matrix, paint);
    }

    private void drawLayer(Canvas canvas, Matrix matrix, Paint paint, EffectLayer effectLayer, int frame) {
        if (isInEnterPhase(frame, effectLayer)) {
            drawRotated(canvas, effectLayer, matrix, paint, frame, true);
        } else if (isInExitPhase(frame, effectLayer)) {
            drawRotated(canvas, effectLayer, matrix, paint, frame, false);
        } else {
            canvas.drawBitmap(effectLayer.getBitmap(), matrix, paint);
        }
    }
}
