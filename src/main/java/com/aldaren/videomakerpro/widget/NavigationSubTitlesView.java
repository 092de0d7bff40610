/*
 * Shows a horizontal strip of subtitle thumbnails centred in a frame layout, using the same item
 * layout as the other navigation strips. The inner adapter shares the subTitles list and
 * selectedPosition with the enclosing view: position 0 is an add tile, and later positions load
 * entries from the list through the image loader. Taps move the highlight between rows and pass
 * the tapped adapter position to the listener. The class is marked deprecated.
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

@Deprecated
public class NavigationSubTitlesView extends FrameLayout {

    /**
     * Starts empty; getItemCount adds one row on top of its size for the add tile, so an empty
     * list still shows one tile.
     */
    private final ArrayList<String> subTitles = new ArrayList<>();
    private RecyclerView recycler;
    private SubTitlesAdapter adapter;
    private OnNavigationItemListener listener;
    private int selectedPosition = -1;

    public NavigationSubTitlesView(Context context) {
        this(context, null);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler.setHasFixedSize(true);
        adapter = new SubTitlesAdapter();
        recycler.setAdapter(adapter);
        // Unlike the sticker strip, the recycler only wraps its content width and is centred by
        // the gravity set below.
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(recycler, params);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.listener = listener;
    }

    private final class SubTitlesAdapter extends RecyclerView.Adapter<SubTitlesViewHolder> {

        @Override
        public SubTitlesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubTitlesViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SubTitlesViewHolder holder, final int position) {
            final Object thumbData;
            if (position == 0) {
                thumbData = R.drawable.ic_add_photo;
            } else {
                thumbData = subTitles.get(position);
            }
            if (thumbData != null) {
                ImageLoader.with(getContext()).newRequest().load(thumbData).apply(ImageOptions.defaultOptions()).into(holder.thumbnail);
            }
            // Position 0 is never drawn as selected, even when a tap has stored 0 in
            // selectedPosition.
            holder.itemView.setSelected(position > 0 && (selectedPosition == position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifies the old row, stores the tapped row's current adapter position, then
                    // notifies that row, so bind recomputes the highlight for both.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        // Sends the constant 8 with the tapped row's adapter position read at tap
                        // time.
                        listener.onNavigationItemClick(8, holder.getAdapterPosition());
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
            // The extra row is the add tile at position 0; two entries in the list give three
            // rows.
            return subTitles.size() + 1;
        }
    }

    private static class SubTitlesViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView editButton;

        SubTitlesViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumb);
            editButton = itemView.findViewById(R.id.image_edit);
            editButton.setImageResource(R.drawable.ic_menu_clear_photo);
        }
    }
}
