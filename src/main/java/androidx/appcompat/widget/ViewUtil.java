package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's click helper: sets the click listener and shrinks the view a little while it is pressed.
 */
public final class ViewUtil {

    private static final float PRESSED_SCALE = 0.9f;

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener, PRESSED_SCALE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setOnClickListener(View view, View.OnClickListener listener, final float scale) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                // The click itself is left to the view.
                return false;
            }
        });
    }
}
