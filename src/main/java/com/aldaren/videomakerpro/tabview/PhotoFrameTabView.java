/*
 * Shows frames in a three-column grid and returns the chosen one to the caller as the activity
 * result. loadItems either takes up to itemCount recent items from RecentItemsStore or builds one
 * item per loop index from the FrameCategory's format strings. The constructor sets both fields
 * before getData because loadItems reads them. A click on a complete item waits for the ad
 * callback, then saves the item as recent and finishes; any other click cancels and finishes.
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
import unnamed.FrameCategory;
import unnamed.RecentItem;
import unnamed.RecentItemsStore;
import unnamed.RecyclerViewCompat;
import unnamed.StickerGridAdapter;

/**
 * A three-column grid of frames. It either shows the recently used frames or generates a numbered
 * list from a FrameCategory.
 */
public class PhotoFrameTabView extends AbstractTabView<RecentItem> implements RecyclerViewCompat.ItemClickListener {

    public int itemCount;
    public FrameCategory frameConfig;
    private StickerGridAdapter adapter;

    public PhotoFrameTabView(Activity activity, FrameCategory frameConfig, int itemCount) {
        super(activity);
        this.frameConfig = frameConfig;
        this.itemCount = itemCount;
        getData();
    }

    /**
     * Screen width split evenly, e.g. 1080 px / 3 = 360 px per cell; integer division drops any
     * remainder.
     */
    private int columnWidth(int divider) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / divider;
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter != null) {
            RecentItem item = adapter.getItem(position);
            // An item needs both a thumbnail and an origin URL to be returned; otherwise the
            // activity finishes with RESULT_CANCELED.
            if (item != null && !TextUtils.isEmpty(item.getThumbUrl()) && !TextUtils.isEmpty(item.getOriginUrl())) {
                ((AdActivity) activity).showAdIfReady(new AdShowCallback() {
                    @Override
                    public void onAdDismissed(AdNetwork adNetwork) {
                        // Saved before finishing so the frame appears in the recent list next
                        // time.
                        RecentItemsStore.getInstance(activity).addSavedItem(item);

                        Intent intent = new Intent();
                        intent.putExtra("KEY_DATA_RESULT", item.getOriginUrl());
                        intent.putExtra("KEY_INDEX", getCurrentTabIndex());
                        intent.putExtra("KEY_ITEM_COUNT", item.getItemCount());
                        intent.putExtra("KEY_ITEM_POSITION", item.getItemPosition());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });

            } else {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    protected ArrayList<RecentItem> loadItems() {
        ArrayList<RecentItem> itemListData = new ArrayList<>();
        if (frameConfig.isRecent()) {
            itemListData = RecentItemsStore.getInstance(activity).getRecentItemsWithCount(itemCount);
        } else {
            for (int i = 0; i < frameConfig.getLoopCount(); i++) {
                try {
                    // The name and a 1-based index fill each format, e.g. format "%s_%s" with name
                    // "heart" and i = 0 gives "heart_1". A bad format skips only that index.
                    String title = String.format(frameConfig.getNameFormat(), frameConfig.getName(), String.valueOf(i + 1));
                    String data = String.format(frameConfig.getDataFormat(), frameConfig.getName(), String.valueOf(i + 1));
                    // Every generated item shares the category's count and position; only the
                    // title and data differ.
                    int count = frameConfig.getItemCount();
                    String position = frameConfig.getItemPosition();

                    itemListData.add(new RecentItem(title, data, count, position));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return itemListData;
    }

    @Override
    protected void onDataLoaded(ArrayList<RecentItem> items) {
        super.onDataLoaded(items);

        RecyclerView recyclerView = new RecyclerView(activity);
        // The grid fills the tab.
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        (adapter = new StickerGridAdapter(activity, items, columnWidth(3))).setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);

    }
}
