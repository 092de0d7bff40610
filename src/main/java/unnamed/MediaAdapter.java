/*
 * Base adapter of the media picker grid. Subclasses supply and fill the cell layout, while this
 * class keeps the ordered selected paths, the selection limit and the camera cell's separate view
 * type. onItemClicked updates the selection and maxSelected, and onBindViewHolder shows each
 * file's state as a tick or as its 1-based place.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * The picker's grid: media files, the camera cell first where shown, and the selected paths.
 * In multi-select a tap adds or removes the file's path before the listener hears of it; a tap
 * that would pass the maximum changes nothing and makes isMaxSelected true.
 */
public abstract class MediaAdapter extends RecyclerAdapter<MediaFile> {
    protected final RequestManager glide;
    protected final RequestOptions options;
    /**
     * The list keeps the order of selection, so a path's index plus one is the number shown on its
     * cell.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Starts at 0, so in multi-select every new pick is refused until setMaxCount raises the
     * limit.
     */
    private int maxCount;
    private boolean multiSelect;
    private boolean showNumbers;
    private boolean maxSelected;

    protected MediaAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context);
        this.glide = glide;
        this.options = options;
    }

    /** The layout of a file's cell: mp_image, mp_check and what bindFile fills. */
    protected abstract int getItemLayout();

    /** Shows the file in its cell. */
    protected abstract void bindFile(View cell, MediaFile file);

    /** Marks selected files with their place in the selection instead of a tick. */
    public void setShowNumbers(boolean showNumbers) {
        this.showNumbers = showNumbers;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        // Replaces the selection rather than merging into it, and null leaves it empty. No rebind
        // follows, so callers must refresh the grid themselves.
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
    }

    /** The selection itself, so changes to it are the adapter's. */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void addSelectedPath(String path) {
        // Skips both the maxCount check and any rebind.
        selectedPaths.add(path);
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public void clearSelection() {
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    /** Whether the last tap was refused because the selection is full. */
    public boolean isMaxSelected() {
        return maxSelected;
    }

    public void addItem(MediaFile file) {
        // Signals no rebind; insertItem can signal one.
        getItems().add(file);
    }

    public void insertItem(int index, MediaFile file, boolean notify) {
        getItems().add(index, file);
        if (notify) {
            notifyItemInserted(index);
        }
    }

    /** Hooks for a grid that plays its files; thumbnails need neither. */
    public void pause() {
    }

    public void release() {
    }

    @Override
    protected void onItemClicked(int position) {
        MediaFile file = getItem(position);
        // The flag is cleared before the early return, so any tap, even in single select, drops an
        // earlier refusal.
        maxSelected = false;
        if (!multiSelect || file == null) {
            return;
        }
        // the camera adds a photo to the selection too
        boolean adding = !selectedPaths.contains(file.getPath());
        // Only new paths count against the limit: with maxCount 3 and three files chosen, a fourth
        // tap sets the flag, while tapping a chosen file still removes it.
        if (adding && selectedPaths.size() >= maxCount) {
            maxSelected = true;
        } else if (!(file instanceof CameraItem)) {
            if (adding) {
                selectedPaths.add(file.getPath());
            } else {
                selectedPaths.remove(file.getPath());
            }
            // Only the tapped cell is rebound to show its new state.
            notifyItemChanged(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the camera cell, which gets its own layout in onCreateViewHolder.
        return getItem(position) instanceof CameraItem ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.mp_item_camera : getItemLayout();
        return new RecyclerViewCompat.ViewHolder(LayoutInflater.from(getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaFile file = getItem(position);
        if (file instanceof CameraItem) {
            // The camera cell has no path and no selection state to show.
            return;
        }
        int index = selectedPaths.indexOf(file.getPath());
        TextView check = holder.itemView.findViewById(R.id.mp_check);
        // indexOf gives -1 for an unselected file, which hides the mark.
        check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        if (showNumbers) {
            // Without numbers, the mark keeps whatever text its layout gives it.
            check.setText(String.valueOf(index + 1));
        }
        bindFile(holder.itemView, file);
    }
}
