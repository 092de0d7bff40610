/*
 * Shows photo paths in a horizontal strip followed by one extra cell that displays an add icon.
 * photoPaths and selectedIndex are shared between the public edit methods and PhotoAdapter. Each
 * insert, duplicate or removal adjusts selectedIndex so the highlight stays on the same photo
 * where it still exists, and notifies only the affected cells. Taps go through selectPhoto, which
 * moves the highlight, scrolls to it and reports to OnNavigationItemListener. The edit icon
 * reports to OnImageEditListener.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ViewUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.OnNavigationItemListener;

public class NavigationPhotoView extends FrameLayout {
    private RecyclerView recyclerView;
    private OnImageEditListener editListener;
    private OnNavigationItemListener navigationListener;

    /**
     * Starts at 0, so the first cell is highlighted before any selection is made.
     */
    private int selectedIndex;
    private final ArrayList<String> photoPaths;

    private PhotoAdapter adapter;

    public NavigationPhotoView(Context context) {
        this(context, null);
    }

    public NavigationPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        photoPaths = new ArrayList<>();
        initView(context);
    }

    public NavigationPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        photoPaths = new ArrayList<>();
        initView(context);
    }

    /**
     * Valid indexes cover stored photos only, never the trailing add cell.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < photoPaths.size();
    }

    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(recyclerView, layoutParams);
    }

    public void addPhotos(ArrayList<String> paths) {
        // Appends after the existing photos; null or empty input changes nothing.
        if (paths == null || paths.isEmpty()) return;
        this.photoPaths.addAll(paths);
        adapter.notifyDataSetChanged();
    }

    public void removePhoto(int position) {
        if (adapter == null || !isValidIndex(position)) return;
        this.photoPaths.remove(position);
        adapter.notifyItemRemoved(position);
        // Removing a photo before the selection shifts it left by one. Removing the selected photo
        // keeps the index, which now points at the next photo, unless it was the last one. For
        // example, with three photos and selection 2, removing 2 gives selection 1.
        if (position < selectedIndex) {
            adapter.notifyItemChanged(selectedIndex);
            selectedIndex -= 1;
            adapter.notifyItemChanged(selectedIndex);
        }
        else if (position == selectedIndex) {
            if (position >= photoPaths.size())
                selectedIndex -= 1;
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    public void duplicatePhoto(int position) {
        if (adapter == null || !isValidIndex(position)) return;
        String filePath = photoPaths.get(position);
        // The copy goes right after the original. The selection shifts right only when it lay past
        // the original, so a selected original stays selected.
        this.photoPaths.add(position+1, filePath);
        adapter.notifyItemInserted(position + 1);
        if (position < selectedIndex) {
            adapter.notifyItemChanged(selectedIndex);
            selectedIndex += 1;
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public String getPhoto(int position) {
        // Null for any index outside the stored photos, including the add cell.
        return position >= 0 && position < photoPaths.size() ?
                photoPaths.get(position) : null;
    }

    public void appendPhotos(ArrayList<String> paths) {
        // Same steps as addPhotos.
        if (paths == null || paths.isEmpty()) return;
        this.photoPaths.addAll(paths);
        adapter.notifyDataSetChanged();
    }

    public void insertPhoto(int position, String path) {
        // The position may equal the size, which appends before the add cell.
        if (adapter == null || position < 0 || position > photoPaths.size()) return;
        this.photoPaths.add(position, path);
        adapter.notifyItemInserted(position);
        // This means position <= selectedIndex, so inserting at the selected index pushes the
        // selection right along with its photo, e.g. selection 2 with an insert at 2 gives 3.
        if (position - 1 < selectedIndex) {
            adapter.notifyItemChanged(selectedIndex);
            selectedIndex += 1;
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectPhoto(int position, boolean callActionListener) {
        boolean isValidIndex = isValidIndex(position);
        if (adapter != null && isValidIndex) {
            // Notifies both the old and the new cell so each rebinds its selected state.
            adapter.notifyItemChanged(selectedIndex);
            selectedIndex = position;
            adapter.notifyItemChanged(selectedIndex);
            recyclerView.scrollToPosition(selectedIndex);
        }
        // The listener still fires for an invalid index, with action code 2, -1 as the index and
        // the selection unchanged.
        if (navigationListener != null && callActionListener) {
            navigationListener.onItemAction(2, isValidIndex? selectedIndex: -1);
        }
    }

    public void clearPhotos() {
        // Drops both listeners and every stored path.
        this.navigationListener = null;
        this.editListener = null;
        this.photoPaths.clear();
    }

    public void setOnImageEditorListener(OnImageEditListener listener) {
        this.editListener = listener;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.navigationListener = listener;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_photo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
            Object photo;
            // Positions past the last path are the add cell, which shows the add icon and hides
            // the edit button.
            if (position < photoPaths.size()) {
                photo = photoPaths.get(position);
                holder.editButton.setVisibility(View.VISIBLE);
            }
            else {
                photo = R.drawable.ic_add_photo;
                holder.editButton.setVisibility(View.GONE);
            }
            ImageLoader.with(getContext())
                    .asDrawable()
                    .load(photo)
                    .thumbnail(ImageOptions.smallThumb())
                    .apply(ImageOptions.placeholderOptions())
                    .into(holder.thumbView);
            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects by the holder's current position and notifies the navigation
                    // listener.
                    selectPhoto(holder.getAdapterPosition(), true);
                }
            });
            ViewUtil.setOnClickListener(holder.editButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only real photo cells reach the edit callback, with the path bound at that
                    // time and the current position.
                    if (editListener != null && photo instanceof String) {
                        editListener.onEditPhoto((String) photo, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra cell for adding photos.
            return photoPaths.size() + 1;
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView thumbView;
        private ImageView editButton;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            editButton = itemView.findViewById(R.id.image_edit);
        }
    }

    public interface OnImageEditListener {
        void onEditPhoto(String photoPath, int position);
    }
}
