package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide request options the app's lists use.
 */
public final class ImageOptions {

    /** Thumbnails in lists: centre-cropped, cached on disk. */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
}
