package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {
	// the 0.5 offset rounds the value when it is later truncated to an int
	public static float dpToPx(DisplayMetrics metrics, float dp) {
		return dp * metrics.density + 0.5f;
	}
	
	/**
	 * Unlike dpToPx, no 0.5 offset is added, so the result is unrounded.
	 */
	public static float spToPx(DisplayMetrics metrics,float sp) {
		return sp * metrics.scaledDensity;
	}

	/**
	 * The sp value in pixels for the context's display.
	 */
	public static float toPixels(Context context, float sp) {
		return spToPx(context.getResources().getDisplayMetrics(), sp);
	}
}
