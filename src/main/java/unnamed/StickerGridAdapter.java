/*
 * Shows RecentItem thumbnails in fixed square cells. Each view holder is a bare ImageView created
 * in code, and binding loads the item's thumbnail URL, not its full image.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A grid of sticker or photo-frame thumbnails, each in a square cell of the given width.
 */
public class StickerGridAdapter extends RecyclerAdapter<RecentItem> {
    private final int cellWidth;

    public StickerGridAdapter(Context context, ArrayList<RecentItem> items, int cellWidth) {
        super(context, items);
        this.cellWidth = cellWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(getContext());
        // Width and height are both cellWidth, so every cell is square whatever the image's shape.
        image.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellWidth));
        return new RecyclerViewCompat.ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reached through the base class's payload overload, which sets the click handler first.
        // The cast holds because onCreateViewHolder only makes ImageViews.
        ImageLoader.with(getContext())
                .load(getItem(position).getThumbUrl())
                .apply(ImageOptions.defaultOptions())
                .into((ImageView) holder.itemView);
    }
}
