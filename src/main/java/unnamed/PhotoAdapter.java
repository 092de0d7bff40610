/*
 * Fills a RecyclerView grid from MediaItem entries, using view type 1 for AdSlotItem entries and 0
 * for all others. For type 1, onCreateViewHolder returns a bare FrameLayout that the ad item fills
 * while binding. For type 0, it inflates a thumbnail cell. onBindViewHolder loads each item's path
 * into the thumbnail through ImageLoader. It shows the highlight view when the path is in the list
 * passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

/**
 * Thumbnail grid. Items whose path is in highlightedItems show the highlight view; an AdSlotItem
 * gets a cell of its own to fill with its ad.
 */
public class PhotoAdapter extends RecyclerAdapter<MediaItem> {
    private int columns;
    /**
     * May be null, meaning nothing is highlighted. The adapter keeps the list it was given, so
     * later changes to that list show on the next bind.
     */
    private ArrayList<String> highlightedItems;

    public PhotoAdapter(Context context, int columns, ArrayList<String> highlightedItems) {
        super(context);
        this.columns = columns;
        this.highlightedItems = highlightedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The values 1 and 0 must match the check in onCreateViewHolder.
        return getItem(position) instanceof AdSlotItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem data = getItem(position);
        if (data instanceof AdSlotItem) {
            ((AdSlotItem) data).bindAd((ViewGroup) holder.itemView, position);
            return;
        }
        String image = null;
        if (data != null) {
            image = data.getPath();
        }
        // Null items, items with an empty path and holders that are not thumbnails are left as
        // they were last bound.
        if (TextUtils.isEmpty(image) || !(holder instanceof ThumbHolder)) {
            return;
        }
        ThumbHolder thumbHolder = (ThumbHolder) holder;
        // Set on every bind because holders are reused: a cell last used for a highlighted path
        // must be hidden again. GONE removes the view from layout, not just from sight.
        int highlight = highlightedItems != null && highlightedItems.contains(image) ? View.VISIBLE : View.GONE;
        thumbHolder.highlight.setVisibility(highlight);
        ImageLoader.with(getContext())
                .asDrawable()
                .load(image)
                .apply(ImageOptions.defaultOptions())
                .transition(ImageOptions.defaultTransition())
                .into(thumbHolder.thumb);
    }


    @Override
    public RecyclerViewCompat.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Type 1 gets an empty FrameLayout for the ad to fill in bindAd.
        if (viewType == 1) {
            return new RecyclerViewCompat.ViewHolder(new FrameLayout(getContext()));
        }
        ThumbHolder holder = new ThumbHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_photo_item, parent, false), columns);
        return holder;
    }

    private static class ThumbHolder extends RecyclerViewCompat.ViewHolder {
        private ImageView thumb;
        private View highlight;

        ThumbHolder(View itemView, int columns) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.image_thumb);
            this.highlight = itemView.findViewById(R.id.highlight);
        }
    }
}
