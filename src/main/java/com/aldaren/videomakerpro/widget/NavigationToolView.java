/*
 * Shows the editor's main tool bar as a horizontal strip of tiles, each with an icon and a label.
 * The constructors build nothing: init must be called to fill the tool list and attach the
 * recycler, and release empties the list so the adapter reports no rows. The adapter shares items
 * and selectedIndex with the view. A tap may move the highlight, and it always reports the tile's
 * view id, which bind sets to the tool's icon resource, so listeners tell tools apart by icon
 * resource rather than by position.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ViewUtil;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

import unnamed.OnNavigationItemListener;

public class NavigationToolView extends FrameLayout {

    private OnNavigationItemListener listener;
    /**
     * Defaults to 0, so the first tool is highlighted before any tap.
     */
    private int selectedIndex;
    private ArrayList<ToolItem> items;

    public NavigationToolView(Context context) {
        this(context, null);
    }

    public NavigationToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Call once after construction; the order in which the items are added below fixes their
     * positions in the strip.
     */
    public void init() {
        final Context context = getContext();
        items = new ArrayList<>();
        items.add(new ToolItem(R.drawable.ic_photo_editor_48dp, context.getString(R.string.navigation_text_photo)));
        items.add(new ToolItem(R.drawable.ic_photo_filter_48dp, context.getString(R.string.navigation_text_filter)));
        items.add(new ToolItem(R.drawable.ic_photo_theme_48dp, context.getString(R.string.navigation_text_theme)));
        items.add(new ToolItem(R.drawable.ic_video_effect_48dp, context.getString(R.string.navigation_text_effect)));
        items.add(new ToolItem(R.drawable.ic_toys_black_24dp, context.getString(R.string.navigation_text_transition)));
        items.add(new ToolItem(R.drawable.ic_play_music_48dp, context.getString(R.string.navigation_text_music)));
        items.add(new ToolItem(R.drawable.ic_tag_faces_black_48dp, context.getString(R.string.navigation_text_sticker)));
        items.add(new ToolItem(R.drawable.ic_text_editor_48dp, context.getString(R.string.navigation_text_subtitles)));
        items.add(new ToolItem(R.drawable.ic_stop_watch_48dp, context.getString(R.string.navigation_text_duration)));
        items.add(new ToolItem(R.drawable.ic_advertising_48dp, context.getString(R.string.navigation_text_ad)));

        // The recycler stays a local variable; only the items list is kept, and the adapter reads
        // it on every bind.
        final RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler.setHasFixedSize(true);
        recycler.setAdapter(new ToolAdapter());
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(recycler, params);
    }

    /**
     * Leaves the recycler in place; with items null the adapter reports zero rows and bind skips
     * any row it is still asked for.
     */
    public void release() {
        listener = null;
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.listener = listener;
    }

    private final class ToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {

        private final ColorStateList selectedTint;
        private final ColorStateList normalTint;

        ToolAdapter() {
            // Both tints are resolved once, when init creates the adapter.
            selectedTint = ContextCompat.getColorStateList(getContext(), R.color.colorPrimary);
            normalTint = ContextCompat.getColorStateList(getContext(), R.color.colorSecond);
        }

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_action_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ToolViewHolder holder, int position) {
            // Guards against release having cleared the list while rows are still bound.
            if (items != null && position < items.size()) {
                final ToolItem item = items.get(position);
                if (item != null) {
                    holder.label.setText(item.label);
                    holder.icon.setImageResource(item.iconRes);
                    if (selectedIndex == position) {
                        ImageViewCompat.setImageTintList(holder.icon, selectedTint);
                    } else {
                        ImageViewCompat.setImageTintList(holder.icon, normalTint);
                    }
                    holder.itemView.setSelected(selectedIndex == position);
                    // Using the icon resource as the view id lets the click below report which
                    // tool was tapped without a position lookup.
                    holder.itemView.setId(item.iconRes);
                    ViewUtil.setOnClickListener(holder.itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The duration, sticker, subtitles and ad tiles leave the highlight
                            // where it is; any other tool becomes the highlighted one.
                            final boolean notHasSubAction = !(item.iconRes == R.drawable.ic_stop_watch_48dp ||
                                    item.iconRes == R.drawable.ic_tag_faces_black_48dp ||
                                    item.iconRes == R.drawable.ic_text_editor_48dp ||
                                    item.iconRes == R.drawable.ic_advertising_48dp);
                            if (notHasSubAction) {
                                notifyItemChanged(selectedIndex);
                                selectedIndex = holder.getAdapterPosition();
                                notifyItemChanged(selectedIndex);
                            }

                            if (listener != null) {
                                // Reports the constant 1 with the icon resource id read back from
                                // the tapped view.
                                listener.onItemAction(1, v.getId());
                            }
                        }
                    }, 0.95F);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private static class ToolItem {

        /**
         * Also identifies the tool, through the view id that bind sets from it.
         */
        private final int iconRes;
        private final String label;

        ToolItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    private static class ToolViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView label;

        ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_thumb);
            label = itemView.findViewById(R.id.title);
        }
    }
}
