/*
 * Shows the image picker's folders as MediaItem rows: each row is inflated from image_album_item,
 * its name comes from the item, and ImageLoader loads its thumbnail with the default options.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

/**
 * The picker's album list: one row per folder with its cover image and name.
 */
public class AlbumAdapter extends RecyclerAdapter<MediaItem> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType plays no part: every row uses the same layout, wrapped in
        // RecyclerViewCompat.ViewHolder.
        return new RecyclerViewCompat.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem album = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.album_name)).setText(album.getName());
        // The views are looked up on each bind rather than kept in the holder.
        ImageLoader.with(getContext())
                .load(album.getImagePath())
                .apply(ImageOptions.defaultOptions())
                .into((ImageView) holder.itemView.findViewById(R.id.image_thumb));
    }
}
