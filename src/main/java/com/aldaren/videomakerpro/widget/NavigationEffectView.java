/*
 * A FrameLayout that shows a horizontal picker of effects loaded from a config. attachTabView adds
 * an EffectTabView, whose loadItems fills effectItems and marks items already on disk, and whose
 * onDataLoaded builds the RecyclerView and EffectAdapter. Adapter position 0 is a "none" entry and
 * position n is effectItems[n-1], the same mapping getItemName, getItemIcon and notifySelected
 * use. A click stores the position in selectedIndex and passes it to the OnNavigationItemListener.
 */
package com.aldaren.videomakerpro.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.AbstractTabView;

import java.io.File;
import java.util.ArrayList;

import unnamed.ConfigLoader;
import unnamed.EffectItem;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.JsonFileLoader;
import unnamed.OnNavigationItemListener;
import unnamed.StorageUtils;
import unnamed.StringUtils;

public class NavigationEffectView extends FrameLayout {
    private Activity activity;
    private RecyclerView recyclerView;
    private EffectAdapter adapter;
    private final ArrayList<EffectItem> effectItems = new ArrayList<>();
    /**
     * Adapter position of the chosen entry (0 is "none"), or -1 before any click.
     */
    private int selectedIndex = -1;
    private LinearLayout contentView;
    private OnNavigationItemListener itemListener;

    public NavigationEffectView(Context context) {
        this(context, null);
    }

    public NavigationEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The Activity is taken from the context when it is one; otherwise setActivity must supply it
     * before attachTabView.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        inflate(context, R.layout.navigation_filter_view, this);
        contentView = findViewById(R.id.content_view);
    }

    /**
     * Marks the selected effect as downloaded and rebinds its row so the download mark disappears.
     * It does nothing for "none", for no selection, or before the adapter exists.
     */
    public void notifySelected() {
        try {
            if (selectedIndex > 0 && selectedIndex <= effectItems.size()) {
                EffectItem item = effectItems.get(selectedIndex - 1);
                if (item != null && adapter != null) {
                    item.setDownloaded(true);
                    adapter.notifyItemChanged(selectedIndex);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Adapter positions: 0 (none) and positions past the list give null; position n is item n-1.
     */
    public String getItemName(int index) {
        if (index == 0) {
            return null;
        }

        EffectItem item = null;
        if (index <= effectItems.size()) {
            item = effectItems.get(index - 1);
        }
        return item != null ? item.getName() : null;
    }

    /**
     * Uses the same position mapping as getItemName.
     */
    public String getItemIcon(int index) {
        if (index == 0) {
            return null;
        }

        EffectItem item = null;
        if (index <= effectItems.size()) {
            item = effectItems.get(index - 1);
        }
        return item != null ? item.getIcon() : null;
    }

    /**
     * After this, notifySelected does nothing because the adapter is null, and attachTabView fails
     * on the null content view.
     */
    public void release() {
        itemListener = null;
        contentView = null;
        adapter = null;
        recyclerView = null;
    }

    /**
     * The tab view is added only while the content view is empty, so repeated calls don't stack
     * several lists.
     */
    public void attachTabView() {
        if (activity == null) {
            throw new NullPointerException("mActivity is null. Call method setActivity() before use this method");
        }
        if (contentView.getChildCount() == 0) {
            contentView.addView(new EffectTabView(activity));
        }
    }

    /**
     * An Activity that is already set, from the context or an earlier call, is kept.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        itemListener = listener;
    }

    private static class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private View downloadView;

        EffectViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.image_thumb);
            this.downloadView = itemView.findViewById(R.id.image_download);
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.navigation_effect_item, parent, false);
            return new EffectViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final EffectViewHolder holder, int position) {
            Object effectIcon = null;
            if (position == 0) {
                // Position 0 shows a drawable resource id; other positions load the item's icon
                // string.
                effectIcon = R.drawable.ic_none_photo;
            } else {
                effectIcon = getItemIcon(position);
            }

            if (effectIcon != null) {
                ImageLoader.with(getContext())
                        .asDrawable()
                        .load(effectIcon)
                        .apply(ImageOptions.defaultOptions())
                        .into(holder.thumbView);
            }

            // Stays true for "none" and for positions past the list, so those rows never show the
            // download mark.
            boolean downloaded = true;
            if (position > 0 && position <= effectItems.size()) {
                EffectItem item = effectItems.get(position - 1);
                downloaded = item != null && item.isDownloaded();
            }

            holder.downloadView.setVisibility(downloaded ? View.GONE : View.VISIBLE);

            holder.itemView.setSelected(selectedIndex == position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedIndex is read before and after it is updated, so both the previous
                    // and the new position are redrawn.
                    notifyItemChanged(selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);
                    if (itemListener != null) {
                        // The listener gets the clicked adapter position, so 0 means "none".
                        itemListener.onItemAction(6, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the "none" entry in front of the effects.
            return effectItems.size() + 1;
        }
    }

    private class EffectTabView extends AbstractTabView<EffectItem> {

        EffectTabView(Activity activity) {
            super(activity);
            getData();
        }

        /**
         * Uses the last path segment of the name, turned into a file name, as a folder under
         * destFile. It counts as downloaded only when that folder lists more than two entries; a
         * missing folder gives null and so false.
         */
        private boolean isDownloaded(File destFile, String item) {
            String folderName = StringUtils.toFileName(new File(item).getName());
            File folder = new File(destFile, folderName);
            String[] entries = folder.list();
            return entries != null && entries.length > 2;
        }

        @Override
        protected ArrayList<EffectItem> loadItems() {
            String json = ConfigLoader.load(activity, 1005);
            JsonFileLoader loader = new JsonFileLoader(activity, "theme.json");
            ArrayList<EffectItem> items = loader.parse(json);
            // effectItems is replaced only when parsing gives items, so an empty result keeps the
            // previous list.
            if (items.size() > 0) {
                File destFile = StorageUtils.getWorkDir(activity, ".effect");
                for (int i = 0; i < items.size(); i++) {
                    EffectItem item = items.get(i);
                    try {
                        // A failed check leaves that item's downloaded flag as the parser set it.
                        item.setDownloaded(isDownloaded(destFile, item.getName()));
                    } catch (Throwable e) {
                        // ignore
                    }
                }
                effectItems.clear();
                effectItems.addAll(items);
            }
            return items;
        }

        @Override
        protected void onDataLoaded(ArrayList<EffectItem> items) {
            super.onDataLoaded(items);

            // The adapter and RecyclerView exist only from here on, which is why notifySelected
            // checks for a null adapter.
            recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            adapter = new EffectAdapter();
            recyclerView.setAdapter(adapter);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.CENTER;
            this.addView(recyclerView, lp);
        }
    }
}
