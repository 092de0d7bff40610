/*
 * Builds a theme picker whose content depends on a promo configuration. The view starts with only
 * an empty vertical container, and attachTabs adds a tab view whose load step reads that
 * configuration. When the configuration holds a theme with a positive count and both format
 * strings, the tab's loaded callback creates the horizontal recycler and adapter and stores them
 * in this view's fields. The adapter draws two fixed tiles followed by one tile per theme, whose
 * image source is the subtitle format filled with a number. Selection is shared between
 * setSelectedPosition and taps, and release drops the listener and view references.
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

public class NavigationThemeView extends FrameLayout {

    private Activity activity;
    private LinearLayout container;
    private RecyclerView recycler;
    private ThemeAdapter adapter;
    private OnNavigationItemListener listener;
    private int selectedPosition = -1;
    /**
     * Written by the tab view's load step and read by getTitle, getSubtitle and getItemCount; it
     * stays set even when the checks in loadItems reject it.
     */
    private ThemeInfo themeInfo;

    public NavigationThemeView(Context context) {
        this(context, null);
    }

    public NavigationThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NavigationThemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflation from an activity context supplies the activity here; otherwise setActivity
        // must be called before attachTabs.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Position 1 is the none tile and has no title. Other positions fill the format with position
     * minus one as text, so position 3 fills in "2"; with no theme loaded the result is an empty
     * string.
     */
    public String getTitle(int position) {
        if (position == 1) {
            return null;
        }
        return themeInfo == null ? "" : String.format(themeInfo.getTitleFormat(), String.valueOf(position - 1));
    }

    public String getSubtitle(int position) {
        if (position == 1) {
            return null;
        }
        return themeInfo == null ? "" : String.format(themeInfo.getSubtitleFormat(), String.valueOf(position - 1));
    }

    /**
     * Does nothing until the tab view has loaded data and created the adapter, so an early call is
     * dropped rather than stored.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (adapter != null) {
            adapter.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            adapter.notifyItemChanged(this.selectedPosition);
        }
    }

    public void release() {
        this.listener = null;
        this.container = null;
        this.adapter = null;
        this.recycler = null;
    }

    /**
     * Needs an activity first; the child-count check keeps repeated calls from adding a second tab
     * view.
     */
    public void attachTabs() {
        if (activity == null) {
            throw new NullPointerException("mActivity is null. Call method setActivity() before use this method");
        }
        if (container.getChildCount() == 0) {
            container.addView(new ThemeTabView(activity));
        }
    }

    public void setActivity(Activity activity) {
        // The first activity wins, including one taken from the constructor context; later calls
        // are ignored.
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.listener = listener;
    }

    private final class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            final Object thumbData;
            // Position 0 is the more-frames tile and position 1 the none tile; later positions
            // pass the text built by getSubtitle to the image loader as the load source.
            if (position == 0) {
                thumbData = R.drawable.ic_more_photo_frame;
            } else if (position == 1) {
                thumbData = R.drawable.ic_none_photo;
            } else {
                thumbData = getSubtitle(position);
            }
            if (thumbData != null) {
                ImageLoader.with(getContext()).asDrawable().load(thumbData).apply(ImageOptions.defaultOptions()).into(holder.thumbnail);
            }
            holder.itemView.setSelected(selectedPosition == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    // getAdapterPosition returns -1 once the row is no longer bound, and the
                    // more-frames tile at 0 acts rather than selects, so neither moves the
                    // highlight.
                    if (position > 0) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                    }
                    if (listener != null) {
                        // The listener still hears about every tap, position 0 and -1 included,
                        // with the constant 5.
                        listener.onItemAction(5, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Without a loaded theme the strip is empty; a theme count of 3 gives five rows.
            return themeInfo == null ? 0 : themeInfo.getCount() + 2 /* add 2 row: 1 for none photo, 1 for extra photo */;
        }
    }

    private static class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumb);
        }
    }

    private class ThemeTabView extends AbstractTabView<Object> {

        ThemeTabView(Activity activity) {
            super(activity);
            // Begins loading through the base class as soon as the tab view is constructed.
            getData();
        }

        @Override
        protected ArrayList<Object> loadItems() {
            final PromoInfo promoInfo = ActivityMainMenu.getConfig(this.activity);
            if (promoInfo != null && promoInfo.getContent() != null) {
                themeInfo = promoInfo.getThemeInfo();
                // All four checks must pass for a non-null result; the single placeholder object
                // only signals that there is something to show, since the adapter reads themeInfo
                // directly.
                if (themeInfo != null && themeInfo.getCount() > 0 && !TextUtils.isEmpty(themeInfo.getTitleFormat()) && !TextUtils.isEmpty(themeInfo.getSubtitleFormat())) {
                    final ArrayList<Object> result = new ArrayList<Object>();
                    result.add(new Object());
                    return result;
                }
            }
            return null;
        }

        @Override
        protected void onDataLoaded(ArrayList<Object> objects) {
            super.onDataLoaded(objects);
            // The recycler and adapter exist only from here on and are written to the outer view's
            // fields, so setSelectedPosition takes effect only after this runs.
            recycler = new RecyclerView(this.activity);
            recycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            recycler.setHasFixedSize(true);
            adapter = new ThemeAdapter();
            recycler.setAdapter(adapter);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // added to this tab view, not to the navigation view
            addView(recycler, params);
        }
    }
}
