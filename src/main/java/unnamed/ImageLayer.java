/*
 * Holds a sticker's bitmap and placement and turns that placement into a Matrix. Editor gestures
 * change it through scaleBy, rotateTo and the setters, all in preview-view coordinates. draw
 * paints it at view size, while getMatrix with other factors maps it onto a frame of another size.
 * width and height hold the drawn size, and scale follows it through setBitmap and scaleBy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

/**
 * A sticker over the slideshow: a bitmap placed by its centre, size and rotation (degrees) in
 * preview-view coordinates, shown from start to end (seconds).
 */
public class ImageLayer {
    private Bitmap bitmap;
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private float scale;
    private float rotation;
    private float start;
    private float end;
    /**
     * Starts visible, so a new layer is shown and can be touched.
     */
    private int visibility = View.VISIBLE;

    public ImageLayer() {
        // A scale of 1 lets a later setBitmap take the bitmap's own size.
        scale = 1f;
    }

    public ImageLayer(Bitmap bitmap, float centerX, float centerY, float width, float height, float scale) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The layer takes the bitmap's size at its scale.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap must not be null: a 200 by 100 bitmap at scale 1.5 gives a 300 by 150 layer.
        width = bitmap.getWidth() * scale;
        height = bitmap.getHeight() * scale;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    /**
     * View.VISIBLE or View.GONE: whether the editor shows it and lets it be touched.
     */
    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Draws the layer in view coordinates.
     */
    public void draw(Canvas canvas) {
        // Factors of 1 keep view coordinates, and the null paint draws with default settings.
        canvas.drawBitmap(bitmap, getMatrix(1f, 1f), null);
    }

    /**
     * Grows or shrinks the layer as far as two fingers moved apart or together.
     */
    public void scaleBy(float lastDistance, float distance) {
        // Fingers moving from 100 to 150 apart give a factor of 1.5, so a 300-wide layer grows to
        // 450; lastDistance must not be zero.
        float factor = distance / lastDistance;
        width *= factor;
        height *= factor;
        scale *= factor;
    }

    /**
     * Turns the layer about its centre so that corner 2 of corners follows the finger at touch.
     */
    public void rotateTo(Point[] corners, Point touch) {
        // Both angles are measured from the layer centre and only their difference is added, so
        // the corner's own offset cancels. For example, with the corner at 0 degrees and the
        // finger at 90, the rotation grows by 90.
        double from = Math.atan2(corners[2].y - centerY, corners[2].x - centerX);
        double to = Math.atan2(touch.y - centerY, touch.x - centerX);
        rotation += (float) Math.toDegrees(to - from);
    }

    /**
     * Maps the bitmap onto the frame: sized, turned about its centre, moved to the centre, then
     * scaled from view to frame size.
     */
    public Matrix getMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // The order matters. First bitmap pixels become the layer size, then the centre moves to
        // the origin so the rotation turns about it. Next the layer moves out to centerX, centerY,
        // and last come the view-to-frame factors; factors of 2 double both position and size.
        matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }
}
