/*
 * Static factories for the Glide options used across the app's image lists. Each call builds a new
 * object, so a caller can change the result without affecting other callers.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide request options the app's lists use.
 */
public final class ImageOptions {

    /** Thumbnails in lists: centre-cropped, cached on disk. */
    public static RequestOptions defaultOptions() {
        // AUTOMATIC lets Glide choose what to cache on disk based on where the image comes from.
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /** A grey box until the image is there. */
    public static RequestOptions placeholderOptions() {
        return new RequestOptions().placeholder(android.R.color.darker_gray);
    }

    /** Fade-in of bitmap loads. */
    public static BitmapTransitionOptions displayOptions() {
        return BitmapTransitionOptions.withCrossFade();
    }

    /** Fade-in of drawable loads. */
    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }

    /** A whole photo, fitted into its view. */
    public static RequestOptions fullImage() {
        // fitCenter scales the whole image to fit inside the view and keeps its aspect ratio,
        // unlike the crop in defaultOptions.
        return new RequestOptions().fitCenter();
    }

    /** Size of a quick low-resolution first pass, as a share of the full load. */
    public static float smallThumb() {
        return 0.1f;
    }

    /** The presets are made per call, so none is kept to drop. */
    public static void clearCache() {
    }
}
