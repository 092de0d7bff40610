/*
 * Lists VideoAlbum entries in a RecyclerView. Each row shows the file name, info text, duration
 * and a bitmap thumbnail loaded from the file. The share and delete buttons both call
 * onItemAction, passing the clicked view, the bound item and the row's current adapter position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

public class VideoAlbumAdapter extends RecyclerAdapter<VideoAlbum> {

    public VideoAlbumAdapter(Context context, ArrayList<VideoAlbum> items) {
        super(context, items);
    }

    @Override
    public RecyclerViewCompat.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAlbumViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.video_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final VideoAlbum item = getItem(position);
        // A null item, or a holder of another type, leaves the recycled row showing whatever it
        // was last bound to.
        if (item == null || !(viewHolder instanceof VideoAlbumViewHolder)) {
            return;
        }

        VideoAlbumViewHolder holder = (VideoAlbumViewHolder) viewHolder;
        holder.titleView.setText(item.getFile().getName());
        holder.descView.setText(item.getInfo());
        holder.durationView.setText(item.getDuration());
        // The thumbnail is decoded as a bitmap straight from the file. The default options are
        // applied first and the placeholder options after them.
        ImageLoader.with(getContext())
                .asBitmap()
                .load(item.getFile())
                .apply(ImageOptions.defaultOptions())
                .apply(ImageOptions.placeholderOptions())
                .into(holder.thumbnailView);
        // The position is read with getAdapterPosition() when the button is clicked, so it follows
        // later inserts and removals. The item, however, is the one captured at bind time.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAction(v, item, viewHolder.getAdapterPosition());
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the share button's callback, so only the passed view tells the two
                // buttons apart.
                onItemAction(v, item, viewHolder.getAdapterPosition());
            }
        });
    }

    public void onItemAction(View v, VideoAlbum record, int position) {
        throw null;
    }

    /**
     * Finds each row's views once when the row is inflated, so binding reuses them instead of
     * searching the layout again.
     */
    private static class VideoAlbumViewHolder extends RecyclerViewCompat.ViewHolder {

        private ImageView thumbnailView;
        private TextView titleView;
        private TextView descView;
        private TextView durationView;
        private ImageView shareButton;
        private ImageView deleteButton;

        VideoAlbumViewHolder(View itemView) {
            super(itemView);

            thumbnailView = (ImageView) itemView.findViewById(R.id.image_thumb);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            // The duration text goes into the desc2 view of the row layout.
            durationView = (TextView) itemView.findViewById(R.id.desc2);
            shareButton = (ImageView) itemView.findViewById(R.id.buttonShare);
            deleteButton = (ImageView) itemView.findViewById(R.id.buttonDelete);
        }
    }
}
