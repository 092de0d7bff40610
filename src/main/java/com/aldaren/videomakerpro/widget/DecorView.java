/*
 * Draws a list of ImageLayer objects on a square area and lets the user select, move, pinch-scale,
 * rotate and delete the focused one by touch. The caller passes in the list with setDecorList.
 * onDraw paints the focused layer with a frame, a delete icon on corner 0 and a rotate icon on
 * corner 2, plus the other layers whose time range overlaps it. onTouchEvent sets touchMode
 * through selectAt and hitTest, which use the same computeCorners as drawing, then edits the
 * focused layer and reports changes through DecorViewListener.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

import unnamed.EffectLayer;
import unnamed.ImageLayer;

public class DecorView extends View {
    /**
     * Both handle icons are scaled to a square of this many pixels, whatever their bitmap size.
     */
    private static final float DECOR_SIZE = 64;
    private static final float DEFAULT_STROKE_SIZE = 2.0f;
    /**
     * Pixel radius around corner 0 (delete) and corner 2 (rotate) that counts as touching that
     * handle.
     */
    private static final float TOUCH_TOLERANCE = 50;
    /**
     * TOUCH_SELECT means the finger landed on a layer that was not focused yet, so that touch only
     * moves focus; DRAG, ROTATE and REMOVE are only set on the layer that is already focused.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SELECT = 2;
    private static final int TOUCH_ROTATE = 3;
    private static final int TOUCH_REMOVE = 4;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private DecorViewListener changeListener;
    /**
     * Finger distance from the previous pinch step; scaleBy receives it together with the new
     * distance, and it is set when the second finger lands.
     */
    private float lastPinchDistance;
    /**
     * Point of the previous touch event, used for drag deltas; it is set at the end of every
     * event, so it is never null during a MOVE that follows a DOWN.
     */
    private Point lastTouchPoint;
    private ArrayList<ImageLayer> decorList;
    private int touchMode;
    /**
     * False while two fingers are pinching and for 500 ms after, so one-finger moves in that
     * window don't drag the layer.
     */
    private boolean dragEnabled;
    /**
     * Index into decorList of the focused layer, or -1 for none; onDraw and onTouchEvent
     * range-check it before use.
     */
    private int focusIndex;
    /**
     * Nothing is drawn until this is true, which happens in onFinishInflate or setFocusedItem.
     */
    private boolean decorVisible;
    private Handler handler = new Handler();
    /**
     * Time of the last DOWN; an UP within 200 ms of it counts as a tap.
     */
    private long lastTapTime;

    public DecorView(Context context) {
        this(context, null);
    }

    public DecorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public DecorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPaints();
    }

    /**
     * Tries bitmapId as a drawable first, returning its own bitmap when it is a BitmapDrawable and
     * otherwise rasterizing it at its intrinsic size (as for vector drawables). If the drawable is
     * missing or has no size, it decodes drawableId instead. Any error gives null, and drawDecor
     * then skips that icon.
     */
    private Bitmap loadBitmap(int bitmapId, int drawableId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(getContext(), bitmapId);
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        return bitmapDrawable.getBitmap();
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
            return BitmapFactory.decodeResource(getResources(), drawableId);
        } catch (Throwable e) {
            return null;
        }
    }

    // The point is inside when it lies on the same side of all four edges.
    private boolean containsPoint(Point[] points, Point point) {
        int n = points.length;
        int s = 0;
        for (int i = 0; i < n; i++) {
            Point a = points[(i + 1) % n];
            Point b = points[i];
            // Cross product of edge b→a with b→point; its sign tells which side of the edge the
            // point lies on, and zero counts as the positive-count side.
            int d = (a.x - b.x) * (point.y - b.y) - (point.x - b.x) * (a.y - b.y);
            if (d < 0) {
                s++;
            } else {
                s--;
            }
        }
        return (s == 4 || s == -4);
    }

    /**
     * Compares time ranges: layers overlap when they are shown at the same time at some point,
     * and touching ends count too.
     */
    private boolean isOverlapping(ImageLayer item, ImageLayer other) {
        boolean left = item.getStart() < other.getStart() && item.getEnd() < other.getStart();
        boolean right = item.getStart() > other.getEnd() && item.getEnd() > other.getEnd();
        return !left && !right;
    }

    private void drawDecor(Canvas canvas, ImageLayer item) {
        Point[] points = computeCorners(item);

        // Joins each corner to the next, wrapping 3 back to 0, to outline the rotated rectangle.
        for (int i = 0; i < points.length; i++) {
            canvas.drawLine(points[i].x, points[i].y,
                    points[(i + 1) % points.length].x, points[(i + 1) % points.length].y, paint);
        }

        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);

        if (deleteIcon != null && !deleteIcon.isRecycled()) {
            Matrix m = new Matrix();
            // Scale first to DECOR_SIZE, then rotate about the icon's own center, then move that
            // center onto the corner, so the icon turns with the layer.
            m.setScale(DECOR_SIZE / deleteIcon.getWidth(), DECOR_SIZE / deleteIcon.getHeight());
            m.postRotate(item.getRotation(), DECOR_SIZE / 2, DECOR_SIZE / 2);
            m.postTranslate(points[0].x - DECOR_SIZE / 2, points[0].y - DECOR_SIZE / 2);
            canvas.drawBitmap(deleteIcon, m, iconPaint);
        }

        if (rotateIcon != null && !rotateIcon.isRecycled()) {
            Matrix m = new Matrix();
            m.setScale(DECOR_SIZE / rotateIcon.getWidth(), DECOR_SIZE / rotateIcon.getHeight());
            m.postRotate(item.getRotation(), DECOR_SIZE / 2, DECOR_SIZE / 2);
            m.postTranslate(points[2].x - DECOR_SIZE / 2, points[2].y - DECOR_SIZE / 2);
            canvas.drawBitmap(rotateIcon, m, iconPaint);
        }
    }

    /**
     * Rotates the four half-size offsets by the layer's rotation in degrees and adds the center,
     * truncating to int. At rotation 0, width 100, height 50 and center (200,200) this gives
     * (150,175), (250,175), (250,225), (150,225): top-left, top-right, bottom-right, bottom-left.
     */
    private Point[] computeCorners(ImageLayer item) {
        double angle = item.getRotation() * Math.PI / 180;
        double wCos = item.getWidth() / 2.0f * Math.cos(angle);
        double hSin = item.getHeight() / 2.0f * Math.sin(angle);
        double wSin = item.getWidth() / 2.0f * Math.sin(angle);
        double hCos = item.getHeight() / 2.0f * Math.cos(angle);
        double x = item.getCenterX();
        double y = item.getCenterY();
        Point[] points = new Point[4];
        points[0] = new Point((int) (-wCos + hSin + x), (int) (-wSin - hCos + y));
        points[1] = new Point((int) (wCos + hSin + x), (int) (wSin - hCos + y));
        points[2] = new Point((int) (wCos - hSin + x), (int) (wSin + hCos + y));
        points[3] = new Point((int) (-wCos - hSin + x), (int) (-wSin + hCos + y));
        return points;
    }

    /**
     * The delete handle wins over the rotate handle, which wins over the body, so a touch near
     * corner 0 never starts a drag. Layers not VISIBLE always give TOUCH_NONE.
     */
    private int hitTest(ImageLayer item, Point point) {
        int hit = TOUCH_NONE;
        if (item != null && item.getVisibility() == View.VISIBLE) {
            Point[] points = computeCorners(item);
            double deleteDistance = Math.sqrt((point.x - points[0].x) * (point.x - points[0].x) + (point.y - points[0].y) * (point.y - points[0].y));
            double rotateDistance = Math.sqrt((point.x - points[2].x) * (point.x - points[2].x) + (point.y - points[2].y) * (point.y - points[2].y));
            if (deleteDistance < TOUCH_TOLERANCE) {
                hit = TOUCH_REMOVE;
            } else if (rotateDistance < TOUCH_TOLERANCE) {
                hit = TOUCH_ROTATE;
            } else if (containsPoint(points, point)) {
                hit = TOUCH_DRAG;
            }
        }
        return hit;
    }

    private void initPaints() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts the 2 dp stroke to pixels; at density 3.0 it is 6 px.
        float strokeWidth = DEFAULT_STROKE_SIZE * metrics.density;
        dragEnabled = true;
        touchMode = TOUCH_NONE;
        focusIndex = -1;
        lastTouchPoint = null;
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        deleteIcon = loadBitmap(R.drawable.ic_decor_delete_24dp, R.drawable.ic_btn_delete);
        rotateIcon = loadBitmap(R.drawable.ic_decor_drag_24dp, R.drawable.ic_btn_rotation);
    }

    /**
     * Scans from the end of the list, the layers painted last, so the topmost hit wins. The
     * listener is told before focusIndex changes. When nothing is hit, touchMode becomes
     * TOUCH_NONE and focus stays where it was.
     */
    private void selectAt(Point point) {
        touchMode = TOUCH_NONE;

        for (int i = decorList.size() - 1; i >= 0; i--) {
            ImageLayer decor = decorList.get(i);
            if (decor == null) continue;

            int type = hitTest(decor, point);
            if (type != TOUCH_NONE) {
                touchMode = focusIndex == i ? type : TOUCH_SELECT;
                if (changeListener != null) {
                    changeListener.onItemSelected(decor, i);
                }
                this.focusIndex = i;
                return;
            }
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sizes come from onMeasure or setSize, so call it after one of them. A bitmap whose longer
     * side reaches half the view's larger side is scaled to exactly that: in a 1080×1080 view a
     * 2000×1000 bitmap gets scale 540/2000 = 0.27, size 540×270, centered at (540,540). Smaller
     * bitmaps keep scale 1.
     */
    public ImageLayer createItem(Bitmap bitmap, float rotation) {
        float scale = 1.0f;
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) >= Math.max(
                viewWidth / 2, viewHeight / 2)) {
            float maxImgSize = Math.max(viewWidth / 2, viewHeight / 2);
            float maxWHSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
            scale = maxImgSize / maxWHSize;
        }
        float cx = viewWidth / 2.0f;
        float cy = viewHeight / 2.0f;
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        ImageLayer item = new ImageLayer(bitmap, cx, cy, w, h, scale);
        item.setRotation(rotation);
        return item;
    }

    public void centerItem(ImageLayer item, float rotation) {
        if (item != null) {
            item.setCenterX(viewWidth / 2.0f);
            item.setCenterY(viewHeight / 2.0f);
            item.setRotation(rotation);
        }
    }

    /**
     * The cast throws ClassCastException when the focused layer is not an EffectLayer; an index
     * out of range gives null.
     */
    public EffectLayer getFocusDecorText() {
        if (focusIndex > -1 && focusIndex < decorList.size()) {
            return (EffectLayer) decorList.get(focusIndex);
        }
        return null;
    }

    /**
     * The index is not range-checked here; onDraw draws nothing while it is out of range.
     */
    public void setFocusedItem(int itemIndex) {
        decorVisible = true;
        focusIndex = itemIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (decorVisible && decorList != null && focusIndex >= 0 && focusIndex < decorList.size()) {
            ImageLayer item = decorList.get(focusIndex);
            if (item != null) {
                // Non-focused layers are drawn first, in list order, so the focused one ends up on
                // top with its frame.
                for (int i = 0; i < decorList.size(); i++) {
                    ImageLayer other = decorList.get(i);
                    if (other == null || focusIndex == i) {
                        continue;
                    }
                    // hitTest reads the visibility set here, so layers hidden because their time
                    // range misses the focused one cannot be touched.
                    if (isOverlapping(item, other)) {
                        other.setVisibility(View.VISIBLE);
                        other.draw(canvas);
                    } else {
                        other.setVisibility(View.GONE);
                    }
                }

                item.setVisibility(View.VISIBLE);
                item.draw(canvas);
                drawDecor(canvas, item);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decorVisible = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always square, with both sides taken from the width spec's size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = size;
        viewWidth = size;
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no layers, touches go to the default View handling.
        if (decorList == null || decorList.isEmpty()) {
            return super.onTouchEvent(event);
        }

        Point touchPoint = new Point((int) (event.getX()), (int) (event.getY()));

        boolean hasFocusIndex = focusIndex >= 0 && focusIndex < decorList.size();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTapTime = System.currentTimeMillis();
                selectAt(touchPoint);
                break;
            case MotionEvent.ACTION_UP:
                // Only a quick tap acts on UP; a longer press-and-release leaves the layer as it
                // is.
                if (System.currentTimeMillis() - lastTapTime <= 200) {
                    lastTapTime = System.currentTimeMillis();

                    ImageLayer decor = hasFocusIndex ? decorList.get(focusIndex) : null;
                    // Removal needs both the DOWN and the UP on the delete handle of the focused
                    // layer. Focus then moves to the previous index; the listener gets the removed
                    // index, e.g. removing index 3 leaves focusIndex 2 and reports 3, and removing
                    // index 0 leaves focus at -1.
                    if (touchMode == TOUCH_REMOVE && decor != null) {
                        int type = hitTest(decor, touchPoint);
                        if (type == TOUCH_REMOVE) {
                            decorList.remove(focusIndex);
                            focusIndex--;
                            if (changeListener != null) {
                                changeListener.onItemRemoved(focusIndex + 1);
                            }
                            break;
                        }
                    }

                    if (touchMode == TOUCH_NONE || touchMode == TOUCH_DRAG) {
                        dragEnabled = true;
                        touchMode = TOUCH_NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers, the layer is scaled by the change in their distance since the
                // last step, and dragging stays off.
                if (event.getPointerCount() == 2) {
                    float pinchDistance = distance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    dragEnabled = false;
                    if (hasFocusIndex) {
                        ImageLayer decor = decorList.get(focusIndex);
                        decor.scaleBy(lastPinchDistance, pinchDistance);
                        lastPinchDistance = pinchDistance;
                        if (changeListener != null) {
                            changeListener.onItemChanged(decor, focusIndex);
                        }
                    }
                } else if (touchMode == TOUCH_ROTATE) {
                    if (hasFocusIndex) {
                        ImageLayer layer = decorList.get(focusIndex);
                        layer.rotateTo(computeCorners(layer), touchPoint);
                        if (changeListener != null) {
                            changeListener.onItemChanged(layer, focusIndex);
                        }
                    }
                } else if (dragEnabled && touchMode == TOUCH_DRAG) {
                    if (hasFocusIndex) {
                        ImageLayer layer = decorList.get(focusIndex);
                        // Moves the center by the finger's offset from the previous event, not
                        // from the DOWN point.
                        final float cy = layer.getCenterY() + (touchPoint.y - lastTouchPoint.y);
                        final float cx = layer.getCenterX() + (touchPoint.x - lastTouchPoint.x);
                        layer.setCenterX(cx);
                        layer.setCenterY(cy);
                        decorList.set(focusIndex, layer);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The count already includes the finger that is landing, so 2 means a pinch is
                // starting, and its starting distance is recorded.
                if (event.getPointerCount() == 2) {
                    lastPinchDistance = distance(
                            event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1)
                    );
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so 2 means one finger remains;
                // dragging comes back only after 500 ms.
                if (event.getPointerCount() == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dragEnabled = true;
                        }
                    }, 500);
                }
                break;
            default:
                break;
        }

        lastTouchPoint = touchPoint;

        invalidate();
        // Every touch is consumed once layers exist, even one that misses all of them.
        return true;
    }

    /**
     * The list is kept by reference, so removals made here change the caller's list too. Focus
     * resets because old indices may not fit the new list.
     */
    public void setDecorList(ArrayList<ImageLayer> decorList) {
        focusIndex = -1;
        this.decorList = decorList;
    }

    /**
     * Sets the sizes createItem and centerItem use; the next onMeasure overwrites them.
     */
    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setOnChangeItemStickerListener(DecorViewListener listener) {
        changeListener = listener;
    }

    /**
     * Indices are positions in the list passed to setDecorList; onItemRemoved receives the index
     * the layer had before it was removed.
     */
    public interface DecorViewListener {
        void onItemSelected(ImageLayer item, int index);

        void onItemChanged(ImageLayer item, int index);

        void onItemRemoved(int index);
    }
}
