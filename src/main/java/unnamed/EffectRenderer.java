/*
 * Base of the text-layer effect renderers: render passes each frame straight to the subclass's
 * drawItem, and the helpers let that code test whether a frame lies in the layer's enter or exit
 * window and step values across it. Frames count at 15 a second against the layer's start and end
 * in seconds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws a text layer, animated while it enters (its first {@link #duration} seconds) and while it
 * leaves (its last ones).
 */
public abstract class EffectRenderer {
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    /**
     * Seconds of the enter and of the exit phase.
     */
    protected float duration = 0.4f;

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void render(Canvas canvas, Matrix matrix, Paint paint, EffectLayer layer, int frame, TransformListener type) {
        drawItem(canvas, matrix, paint, layer, frame, type);
    }

    abstract void drawItem(Canvas canvas, Matrix matrix, Paint paint, EffectLayer layer, int frame, TransformListener type);

    /**
     * Linear step from `from` to `to`; step runs from 0 to 100.
     */
    int interpolate(int step, int from, int to) {
        // Multiplying before dividing keeps integer precision: interpolate(50, 0, 200) gives 0 +
        // 200 * 50 / 100 = 100, and any fraction is truncated toward zero.
        return from + (to - from) * step / 100;
    }

    boolean isInEnterPhase(int frame, EffectLayer layer) {
        float start = layer.getStart() * 15f;
        // Both ends are inclusive: a start of 2 s is frame 30, and with duration 0.4 the window
        // runs from frame 30 to 36.
        return frame >= start && frame <= start + duration * 15f;
    }

    boolean isInExitPhase(int frame, EffectLayer layer) {
        float end = layer.getEnd() * 15f;
        // An end of 5 s is frame 75, so the exit window is 69 to 75; a layer shorter than two
        // durations can be in both phases at once.
        return frame >= end - duration * 15f && frame <= end;
    }
}
