/*
 * Base FrameLayout for a tab page that loads its items off the main thread and switches between a
 * loading spinner, a retry button and the subclass's content. getData posts loadData, which shows
 * a ProgressBar and calls the subclass's loadItems on a new thread. If the activity is still
 * alive, the result is handed to the UI thread, where a non-empty list goes to onDataLoaded and
 * anything else shows a retry button that starts the cycle again.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;

public abstract class AbstractTabView<T> extends FrameLayout {
    protected Activity activity;

    public AbstractTabView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    private void onRetryClick(View view) {
        getData();
    }
    /**
     * Runs on a background thread, so it must not touch views. Returning null or an empty list, or
     * throwing, leads to the retry button.
     */
    protected abstract ArrayList<T> loadItems();
    private void loadData() {
        removeAllViews();
        addCenteredView(new ProgressBar(activity));

        new Thread(new Runnable() {
            ArrayList<T> loadedItems = null;

            // Exceptions thrown by onDataLoaded or showRetryButton are caught and dropped here.
            private void publish() {
                try {
                    if (loadedItems != null && !loadedItems.isEmpty()) {
                        onDataLoaded(loadedItems);
                    } else {
                        showRetryButton();
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void run() {
                try {
                    // An exception leaves loadedItems null, which publish treats like an empty
                    // result.
                    loadedItems = loadItems();
                } catch (Throwable ignored) {
                }
                // Only touch the views while the activity is still alive
                if (ActivityUtils.isAlive(activity)) {
                    activity.runOnUiThread(this::publish);
                }
            }
        }).start();
    }

    /**
     * Runs loadData later through the view's message queue instead of inline, on the UI thread.
     */
    protected void getData() {
        this.post(this::loadData);
    }

    /**
     * The three helpers differ only in layout params: full width with wrapped height and centered,
     * filling both ways, or wrapped both ways and centered.
     */
    protected void addWrapWidthView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
    }
    protected void addFillView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }
    protected void addCenteredView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
    }

    protected void showRetryButton() {
        this.removeAllViews();

        Button bRetry = new Button(activity);
        bRetry.setGravity(Gravity.CENTER);
        bRetry.setText(R.string.label_touch_retry);
        bRetry.setOnClickListener(this::onRetryClick);

        addCenteredView(bRetry);
    }

    /**
     * Only clears the spinner, so subclasses call super before adding their content.
     */
    protected void onDataLoaded(ArrayList<T> items) {
        removeAllViews();
    }

    /**
     * Defaults to 0; a subclass can return its own tab index, which BitmapStickerTabView puts in
     * its result.
     */
    protected int getCurrentTabIndex() {
        return 0;
    }
}
