/*
 * Binds one song per row of mp_item_music. The MediaFile itself goes to Glide as the model for the
 * art, while the name and length are set as text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The media picker's music list: a row per song with its album art (through MediaGlideModule),
 * name and length.
 */
public class MusicAdapter extends MediaAdapter {
    public MusicAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context, glide, options);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.mp_item_music;
    }

    @Override
    protected void bindFile(View cell, MediaFile file) {
        // Glide gets the file object rather than its path, so art shows only if a loader for
        // MediaFile is registered. The name is the last part of the path, and TimeFormatter
        // formats the length from milliseconds.
        glide.load(file).apply(options).into((ImageView) cell.findViewById(R.id.mp_image));
        ((TextView) cell.findViewById(R.id.mp_name)).setText(new File(file.getPath()).getName());
        ((TextView) cell.findViewById(R.id.mp_duration)).setText(TimeFormatter.format(file.getDuration()));
    }
}
