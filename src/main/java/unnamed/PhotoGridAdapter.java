/*
 * Binds each photo cell of mp_item_media by loading the file's path into its image view with the
 * adapter's shared Glide options.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The media picker's photo grid (ActivityPickImage has its own PhotoAdapter).
 */
public class PhotoGridAdapter extends MediaAdapter {
    public PhotoGridAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context, glide, options);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.mp_item_media;
    }

    @Override
    protected void bindFile(View cell, MediaFile file) {
        // Unlike the music rows, the model here is the path string, which Glide loads without a
        // custom loader.
        glide.load(file.getPath()).apply(options).into((ImageView) cell.findViewById(R.id.mp_image));
    }
}
