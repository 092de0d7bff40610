/*
 * Shows a horizontal strip of sticker thumbnails inside a frame layout, built in code by a shared
 * init step that every constructor reaches. The inner adapter reads the stickers list and
 * selectedPosition straight from the enclosing view, so the list and the highlight are state
 * shared between the view and its adapter. Position 0 is an add tile drawn from a drawable
 * resource, and later positions load the string at that index through the image loader. A tap
 * moves the highlight and forwards the tapped position to the listener set with
 * setOnNavigationItemListener.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.OnNavigationItemListener;
import unnamed.ViewClickHelper;

public class NavigationStickerView extends FrameLayout {

    /**
     * Starts with one empty entry from init so that position 0, the add tile, has a slot; that
     * entry is never loaded because position 0 uses a drawable instead.
     */
    private final ArrayList<String> stickers = new ArrayList<>();
    private RecyclerView recycler;
    private StickerAdapter adapter;
    private OnNavigationItemListener listener;
    /**
     * -1 means nothing is highlighted; a tap can store 0 here, but bind never marks position 0 as
     * selected.
     */
    private int selectedPosition = -1;

    public NavigationStickerView(Context context) {
        this(context, null);
    }

    public NavigationStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NavigationStickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Without this placeholder getItemCount would return 0 and the add tile at position 0
        // would not appear.
        stickers.add("");
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler.setHasFixedSize(true);
        adapter = new StickerAdapter();
        recycler.setAdapter(adapter);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(recycler, params);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.listener = listener;
    }

    private final class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            final Object thumbData;
            if (position == 0) {
                thumbData = R.drawable.ic_add_photo;
            } else {
                thumbData = stickers.get(position);
            }
            if (thumbData != null) {
                ImageLoader.with(getContext()).newRequest().load(thumbData).apply(ImageOptions.defaultOptions()).into(holder.thumbnail);
            }
            // The add tile has no edit affordance, so its edit button is removed from layout while
            // every other row shows it.
            holder.editButton.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
            holder.itemView.setSelected(position > 0 && (selectedPosition == position));
            ViewClickHelper.setOnClickListener(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds the old row first so it loses its highlight, then stores the new
                    // position and rebinds that row so it gains it; a tap moving from row 2 to row
                    // 3 redraws rows 2 and 3.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        // Reports the constant 7 with the adapter position read at tap time rather
                        // than the bound position, so the value follows the row if items shift.
                        listener.onNavigationItemClick(7, holder.getAdapterPosition());
                    }
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView editButton;

        StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumb);
            editButton = itemView.findViewById(R.id.image_edit);
            // The edit icon is set once per holder here rather than on every bind.
            editButton.setImageResource(R.drawable.ic_menu_clear_photo);
        }
    }
}
