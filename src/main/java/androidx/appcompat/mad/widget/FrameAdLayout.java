package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An ad slot: a shimmer placeholder over two containers, the template view for house ads and the
 * monetize view for network ads. The shimmer hides once an ad comes or fails, or after the
 * default timeout.
 */
public class FrameAdLayout extends FrameLayout {
    private static final long DEFAULT_SHIMMER_TIMEOUT_MS = 10000L;

    private final FrameLayout templateView;
    private final FrameLayout monetizeView;
    private final View shimmerView;
    private final Runnable hideShimmerTask = this::hideShimmer;
    private boolean removeShimmer = true;

    public FrameAdLayout(Context context) {
        this(context, null);
    }

    public FrameAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        templateView = new FrameLayout(context);
        monetizeView = new FrameLayout(context);
        shimmerView = new View(context);
        shimmerView.setBackgroundColor(0xffe0e0e0);
        addView(templateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monetizeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(shimmerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getTemplateView() {
        return templateView;
    }

    public FrameLayout getMonetizeView() {
        return monetizeView;
    }

    /**
     * With false, a hidden shimmer keeps its space (invisible) instead of going away.
     */
    public void setEnableRemoveShimmer(boolean removeShimmer) {
        this.removeShimmer = removeShimmer;
    }

    public void setDefaultShimmerTimeout() {
        removeCallbacks(hideShimmerTask);
        postDelayed(hideShimmerTask, DEFAULT_SHIMMER_TIMEOUT_MS);
    }

    public void hideShimmer() {
        removeCallbacks(hideShimmerTask);
        shimmerView.setVisibility(removeShimmer ? View.GONE : View.INVISIBLE);
    }
}
