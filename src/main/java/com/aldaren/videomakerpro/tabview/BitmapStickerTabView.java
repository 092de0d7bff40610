/*
 * A sticker tab that lists items in a three-column grid and returns the chosen item's origin URL
 * as the activity result. Items come from RecentItemsStore's recent list when the ConfigBean
 * source is enabled. Otherwise they are built by formatting the source's name and path patterns
 * with its folder name and a 1-based index. Loading starts in the constructor through the base
 * class, and onDataLoaded then builds a RecyclerView with a StickerGridAdapter and this view as
 * its click listener. A click shows an ad through the host activity, and on dismissal the item is
 * saved as a favorite and the activity finishes with the result extras.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AdActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AdNetwork;
import unnamed.AdShowCallback;
import unnamed.ConfigBean;
import unnamed.RecentItem;
import unnamed.RecentItemsStore;
import unnamed.RecyclerViewCompat;
import unnamed.StickerGridAdapter;

public class BitmapStickerTabView extends AbstractTabView<RecentItem> implements RecyclerViewCompat.OnItemClickListener {

    private final ConfigBean stickerSource;
    private StickerGridAdapter adapter;
    public BitmapStickerTabView(Activity activity, ConfigBean source) {
        super(activity);

        // Set before getData, so the deferred load can read the source.
        this.stickerSource = source;
        getData();
    }

    /**
     * Splits the full display width evenly, for example 1080 px across 3 columns gives 360 px
     * cells.
     */
    private int calculateColumnWidth(int columnCount) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels / columnCount;
    }
    @Override
    public void onItemClick(View itemView, int position) {

        // The adapter exists only after onDataLoaded, so an earlier click cancels and finishes the
        // activity.
        if (adapter == null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        RecentItem item = adapter.getItem(position);
        // An item without both a thumbnail URL and an origin URL cannot be returned, so the
        // activity is canceled.
        if (item == null || TextUtils.isEmpty(item.getThumbUrl()) || TextUtils.isEmpty(item.getOriginUrl())) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }


        ((AdActivity) activity).showAdIfReady(new AdShowCallback() {
            @Override
            public void onAdDismissed(AdNetwork network) {
                RecentItemsStore.getInstance(activity).addFavoriteItem(item);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("KEY_DATA_RESULT", item.getOriginUrl());
                returnIntent.putExtra("KEY_INDEX", getCurrentTabIndex());
                // Passes the KEY_TEMPLATE flag from the launching intent through to the result,
                // and uses false when there is no intent or extra.
                returnIntent.putExtra("KEY_TEMPLATE", activity.getIntent() != null && activity.getIntent().getBooleanExtra("KEY_TEMPLATE", false));
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }
        });

    }

    @Override
    public void onItemLongClick(View itemView, int position) {

    }

    @Override
    protected ArrayList<RecentItem> loadItems() {
        ArrayList<RecentItem> items = new ArrayList<>();
        if (stickerSource.isEnabled()) {
            items = RecentItemsStore.getInstance(activity).getRecentItems();
        } else {
            // Indices are formatted from 1, so an item count of 3 yields "1", "2" and "3". A
            // failed format skips only that item.
            for (int i = 0; i < stickerSource.getItemCount(); i++) {
                try {
                    String name = String.format(stickerSource.getNamePattern(), stickerSource.getFolderName(), String.valueOf(i + 1));
                    String path = String.format(stickerSource.getPathPattern(), stickerSource.getFolderName(), String.valueOf(i + 1));
                    items.add(new RecentItem(name, path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }


    @Override
    protected void onDataLoaded(ArrayList<RecentItem> items) {
        super.onDataLoaded(items);
        // The same column count sets both the grid span and the cell width given to the adapter.
        int column = 3;

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(0xffa9a9a9);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, column));

        adapter = new StickerGridAdapter(activity, items, calculateColumnWidth(column));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Added after super.onDataLoaded has removed the spinner, so the grid is the only child.
        addView(recyclerView);
    }

}
