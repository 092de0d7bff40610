/*
 * Inflates one thumbnail cell per path, fixes its height to itemSize, and binds the image through
 * ImageLoader by position. The same touch listener is attached to every cell.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

/**
 * The sort screen's grid of the chosen photos, in the order of the list it is given, which it
 * keeps as its items: moving items in getItems() reorders that list.
 */
public class PhotoSortAdapter extends RecyclerAdapter<String> {
    /**
     * Cell height in pixels; the width comes from the layout.
     */
    private final int itemSize;
    private View.OnTouchListener touchListener;

    public PhotoSortAdapter(Context context, int itemSize, ArrayList<String> paths) {
        super(context, paths);
        this.itemSize = itemSize;
    }

    /**
     * Set on every item view, for dragging.
     */
    public void setOnItemTouchListener(View.OnTouchListener touchListener) {
        // Only cells created after this call get the listener, because it is attached in
        // onCreateViewHolder. Set it before the list is laid out.
        this.touchListener = touchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_photo_item, parent, false);
        // Inflating with the parent and attachToRoot false is what gives the view layout params
        // whose height can be changed here.
        view.getLayoutParams().height = itemSize;
        view.setOnTouchListener(touchListener);
        return new RecyclerViewCompat.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoader.with(getContext())
                .load(getItem(position))
                .apply(ImageOptions.defaultOptions())
                .into((ImageView) holder.itemView.findViewById(R.id.image_thumb));
    }
}
