/*
 * Lists albums with their cover, name and file count, and loads each cover through the Glide
 * RequestManager and options it is given. It remembers one selected position, which onItemClicked
 * sets and getSelectedAlbum reads.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The media picker's album list (ActivityPickImage has its own AlbumAdapter): each album's cover,
 * name and number of files. A tap selects the album before the listener hears of it.
 */
public class AlbumListAdapter extends RecyclerAdapter<Album> {
    private final RequestManager glide;
    private final RequestOptions options;
    /**
     * Starts at 0, so getSelectedAlbum gives the first album before any tap; nothing here shifts
     * the position when the items change.
     */
    private int selectedPosition;

    public AlbumListAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context);
        this.glide = glide;
        this.options = options;
    }

    public Album getSelectedAlbum() {
        // Looks the album up on each call, so it gives whatever item now sits at the selected
        // index.
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onItemClicked(int position) {
        // Only records the index; no row is redrawn here.
        selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewCompat.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mp_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Album album = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.mp_name)).setText(album.getName());
        ((TextView) holder.itemView.findViewById(R.id.mp_count)).setText(String.valueOf(album.getFiles().size()));
        // The same options apply to every row's cover.
        glide.load(album.getCoverPath()).apply(options).into((ImageView) holder.itemView.findViewById(R.id.mp_image));
    }
}
