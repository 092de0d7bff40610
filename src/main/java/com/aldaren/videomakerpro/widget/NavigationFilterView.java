/*
 * Shows a horizontal strip of filter thumbnails built from the filter settings in the app's promo
 * config. ensureContent adds a FilterTabView once. That tab reads the config and stores its
 * ThemeInfo in filterData, and when the data is usable it builds the RecyclerView with a
 * FilterAdapter. The adapter reads filterData for its cell count and thumbnail sources, and reads
 * selectedIndex for the highlight. Clicks move the highlight and notify the navigation listener.
 * An Activity must be known before ensureContent, taken either from the inflating context or from
 * setActivity.
 */
package com.aldaren.videomakerpro.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.activity.ActivityMainMenu;
import com.aldaren.videomakerpro.tabview.AbstractTabView;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.OnNavigationItemListener;
import unnamed.PromoInfo;
import unnamed.ThemeInfo;

public class NavigationFilterView extends FrameLayout {
    private LinearLayout contentLayout;
    private OnNavigationItemListener navigationListener;
    private ThemeInfo filterData;
    private RecyclerView recyclerView;
    private Activity activity;

    /**
     * -1 means no thumbnail is highlighted; only the adapter's click handler changes it.
     */
    private int selectedIndex = -1;
    private FilterAdapter adapter;

    public NavigationFilterView(Context context) {
        this(context, null);
    }

    public NavigationFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Keeps the Activity when the view is inflated with one, so ensureContent can work without
        // a call to setActivity.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        inflate(context, R.layout.navigation_filter_view, this);
        contentLayout = findViewById(R.id.content_view);
    }

    /**
     * Position 0 is the "none" cell and has no title. With no filter data the result is empty;
     * otherwise the position fills the format, e.g. a format "Filter %s" with position 3 gives
     * "Filter 3".
     */
    public String getTitleText(int position) {
        if (position == 0) return null;
        return this.filterData == null ? "" : String.format(this.filterData.getTitleFormat(), String.valueOf(position));
    }

    /**
     * Same rule as getTitleText but uses the subtitle format; the adapter loads this string as the
     * image source of each thumbnail.
     */
    public String getSubtitleText(int position) {
        if (position == 0) return null;
        return this.filterData ==  null ? "" : String.format(this.filterData.getSubtitleFormat(), String.valueOf(position));
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Drops the listener, the data and the view references; views already added to contentLayout
     * are not removed here.
     */
    public void release() {
        this.navigationListener = null;
        this.filterData = null;
        this.contentLayout = null;
        this.adapter = null;
        this.recyclerView = null;
    }

    /**
     * Throws when no Activity is known. The child-count check means repeated calls add the tab
     * only once.
     */
    public void ensureContent() {
        if (this.activity == null)
            throw new NullPointerException("mActivity is null. Call method setActivity() before use this method");
        if (contentLayout.getChildCount() == 0) {
            contentLayout.addView(new FilterTabView(activity));
        }
    }

    /**
     * Only the first Activity is kept, so a later call is ignored, as is a call made after the
     * context was already an Activity.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null)
            this.activity = activity;
    }

    private class FilterTabView extends AbstractTabView<Object> {
        FilterTabView(@NonNull Activity context) {
            super(context);
            // Calls the base class's getData during construction, so the request starts as soon as
            // ensureContent creates the tab.
            getData();
        }

        @Nullable
        @Override
        protected ArrayList<Object> loadItems() {
            // Returns null, signalling no data, when the config or its filter section is missing.
            PromoInfo promoInfo = ActivityMainMenu.getConfig(activity);
            if (promoInfo == null || promoInfo.getFilterInfo() == null)
                return null;
            // Stores the settings on the outer view, where the text getters and the adapter's item
            // count read them.
            NavigationFilterView.this.filterData = promoInfo.getFilterInfo();
            ThemeInfo filterData = NavigationFilterView.this.filterData;
            // Also rejects a non-positive count or an empty title or subtitle format, because the
            // text getters format these for every non-zero position.
            if (filterData == null || filterData.getCount() <= 0 || TextUtils.isEmpty(filterData.getTitleFormat()) || TextUtils.isEmpty(filterData.getSubtitleFormat()))
                return null;
            // The single placeholder only marks the load as successful. The thumbnail rows come
            // from filterData.getCount(), not from this list.
            ArrayList<Object> list = new ArrayList<>();
            list.add(new Object());
            return list;
        }

        @Override
        protected void onDataLoaded(@NonNull ArrayList<Object> list) {
            super.onDataLoaded(list);
            // The strip is built only after data arrived, so filterData is already set when the
            // adapter first asks for its count.
            NavigationFilterView.this.recyclerView = new RecyclerView(activity);
            NavigationFilterView.this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            NavigationFilterView.this.recyclerView.setHasFixedSize(true);
            NavigationFilterView.this.adapter = new FilterAdapter();
            NavigationFilterView.this.recyclerView.setAdapter(NavigationFilterView.this.adapter);
            // The strip is as wide as the tab view, wraps its height and is centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            this.addView(NavigationFilterView.this.recyclerView, layoutParams);
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ThumbViewHolder> {

        @NonNull
        @Override
        public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThumbViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ThumbViewHolder holder, int position) {
            // Position 0 shows the built-in "none" drawable and every other position loads its
            // formatted subtitle string; a null source skips loading.
            Object thumbData = position == 0 ? R.drawable.ic_none_photo: NavigationFilterView.this.getSubtitleText(position);
            if (thumbData != null) {
                ImageLoader.with(getContext())
                        .asBitmap()
                        .load(thumbData)
                        .apply(ImageOptions.defaultOptions())
                        .into(holder.thumb);
            }
            // The highlight follows selectedIndex, so rebinding after notifyItemChanged refreshes
            // it.
            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds the old and the new highlighted cells around the index change;
                    // getAdapterPosition gives the current index even if the bound position is
                    // stale.
                    notifyItemChanged(selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);
                    // Reports the click with action code 3 and the clicked position.
                    if (navigationListener != null)
                        navigationListener.onItemAction(3, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Stays empty until loadItems stores the data. After that there is one "none" cell
            // plus count thumbnails, e.g. a count of 4 gives 5 cells at positions 0 to 4.
            if (filterData == null)
                return 0;
            return filterData.getCount() + 1;
        }

        private class ThumbViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumb;

            ThumbViewHolder(@NonNull View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.image_thumb);
            }
        }
    }
}
