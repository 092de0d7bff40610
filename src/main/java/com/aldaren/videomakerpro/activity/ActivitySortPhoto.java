/*
 * Lets the user reorder the selected photo paths in a three-column grid by dragging, then returns
 * them to the caller. The touch listener starts a drag as soon as a finger goes down on an item,
 * because long-press dragging is turned off. dragCallback then moves the item through the
 * adapter's list. The Done menu action returns selectedPaths under "KEY_DATA_RESULT". Back and
 * toolbar navigation leave through onBackPressed without setting that data.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.PhotoSortAdapter;

public class ActivitySortPhoto extends SuperActivity {

    /**
     * Paths received under KEY_FILE_PATH. They are handed to the adapter, returned under
     * KEY_DATA_RESULT and cleared in onDestroy.
     */
    private ArrayList<String> selectedPaths;

    private RecyclerView recyclerView;
    private PhotoSortAdapter photoAdapter;
    private ItemTouchHelper itemTouchHelper;

    private final View.OnClickListener navClickListener = view -> navigateBack(view);

    /**
     * On finger down, looks up the holder that contains the touched view and starts dragging it at
     * once. It returns false after starting a drag and true in every other case, which consumes
     * the event.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(v);
                if (vh != null) {
                    itemTouchHelper.startDrag(vh);
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Dragging is allowed in all four directions, which a grid needs for moves across rows. The
     * swipe flags are 0, so swiping never removes an item.
     */
    private final ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            try {
                // Moves between holders whose view types differ are refused.
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                // Adjacent swaps shift every item in between by one place. For example, moving
                // from 1 to 4 swaps (1,2), (2,3) and (3,4): the dragged item lands at 4 and the
                // items at 2 to 4 each move down one. A single swap would only exchange two items.
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(photoAdapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(photoAdapter.getItems(), i, i - 1);
                    }
                }
                // notifyItemMoved lets the grid animate the single move instead of rebinding every
                // cell.
                photoAdapter.notifyItemMoved(fromPos, toPos);
            } catch (Throwable e) {
                // A failure is only logged, and true is still returned, so ItemTouchHelper treats
                // the move as done.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // Long press is off because the touch listener starts drags itself on finger down.
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    };

    private void navigateBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no paths, the screen returns RESULT_OK with no data, so the caller
        // gets no KEY_DATA_RESULT extra.
        if (intent == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        selectedPaths = intent.getStringArrayListExtra("KEY_FILE_PATH");
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        setContentView(R.layout.activity_sort_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            try {
                actionBar.setTitle(getString(R.string.label_photo_selected,
                        String.valueOf(selectedPaths.size())));
            } catch (Throwable e) {
                // If formatting the count into the resource string fails, a plain English title is
                // built from the count instead.
                actionBar.setTitle(selectedPaths.size() + " photo selected");
            }
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(navClickListener);
        recyclerView = findViewById(R.id.recycler_view_selected);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Cell size is the screen width split three ways, to match the three columns of the grid
        // layout manager set below.
        int dimension = getScreenWidthDivided(3);
        photoAdapter = new PhotoSortAdapter(this, dimension, selectedPaths);
        photoAdapter.setOnItemTouchListener(touchListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(photoAdapter);
        FrameAdLayout frameAdLayout = findViewById(R.id.parent_ad_view);
        showBanner(frameAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Done item returns data; super still handles every item afterwards.
        if (id == R.id.menu_action_done) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
