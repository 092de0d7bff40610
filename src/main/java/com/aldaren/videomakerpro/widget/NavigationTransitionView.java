/*
 * Shows a horizontal, centered strip of transition thumbnails. The constructor fills an ordered
 * list of TransitionItem entries and wraps it in a RecyclerView whose adapter binds each entry's
 * title and asset thumbnail. The list index is the shared key throughout: adapter positions,
 * selectedIndex, getTransitionClass and the index passed to the OnTransitionItemListener all refer
 * to the same slot. Slot 0 is reserved for the random entry, whose class is null. Tapping a row
 * moves the highlight and reports the new index to the listener, while clearTransitions empties
 * the list and drops the listener.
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
import android.widget.TextView;

import androidx.appcompat.widget.ViewUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import unnamed.BlindTransition;
import unnamed.BlindsTransformer;
import unnamed.BowtieTransition;
import unnamed.CircleTransition;
import unnamed.ClockTransition;
import unnamed.CollapseTransition;
import unnamed.ColumnTransition;
import unnamed.CombineTransition;
import unnamed.CubeMoveTransition;
import unnamed.DefaultTransition;
import unnamed.DiamondTransition;
import unnamed.DissolveTransition;
import unnamed.ExpandTransition;
import unnamed.FloweringTransition;
import unnamed.Flip3dTransition;
import unnamed.Flip3dTwoTransition;
import unnamed.FlashTransition;
import unnamed.FlipTransformer;
import unnamed.GridTransition;
import unnamed.HeartTransition;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.JalousieTransition;
import unnamed.MoveCubeTransition;
import unnamed.MovePullTransition;
import unnamed.OnTransitionItemListener;
import unnamed.PushMoveTransition;
import unnamed.RandomShapeTransformation;
import unnamed.RectTransition;
import unnamed.Roll2dTransition;
import unnamed.RollInTurnTransition;
import unnamed.RippleTransition;
import unnamed.RotateTransition;
import unnamed.RotationTransition;
import unnamed.SlideTransition;
import unnamed.SquareTransition;
import unnamed.Transition;
import unnamed.TransitionItem;
import unnamed.TranslateTransition;
import unnamed.TriangleTransition;
import unnamed.Whole3dTransition;
import unnamed.WipeTransition;
import unnamed.XfermodeTransformer;

public class NavigationTransitionView extends FrameLayout {

    /**
     * Ordered catalogue backing the adapter. Its index is the position shown on screen and
     * reported on click, so the insertion order in initTransitions fixes every position.
     */
    private final ArrayList<TransitionItem> items = new ArrayList<>();
    /**
     * Receives the tapped index. It is null until set and is reset to null by clearTransitions;
     * while it is null, clicks only move the highlight.
     */
    private OnTransitionItemListener listener;

    /**
     * Adapter position of the highlighted row. It starts at 0, so the random entry is highlighted
     * before any tap.
     */
    private int selectedIndex;

    public NavigationTransitionView(Context context) {
        this(context, null);
    }

    public NavigationTransitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both inflating constructors call initTransitions once, and the one- and two-argument
     * constructors delegate here, so every instance gets the list and its RecyclerView.
     */
    public NavigationTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTransitions(context);
    }

    public NavigationTransitionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTransitions(context);
    }

    /**
     * Maps a list position to its transition class, e.g. position 1 gives BlindTransition. It
     * returns null both for out-of-range positions and for position 0, the random entry, so
     * callers cannot tell those apart by the result alone.
     */
    public Class<? extends Transition> getTransitionClass(int position) {
        if (position >= 0 && position < items.size()) {
            TransitionItem item = items.get(position);
            return item.transitionClass;
        }
        return null;
    }

    /**
     * Returns a copy without slot 0, so indices in the result are one less than adapter positions
     * (Blind is at 0 here and at 1 in the strip). The list must be non-empty, because after
     * clearTransitions remove(0) on the empty copy throws IndexOutOfBoundsException.
     */
    public ArrayList<TransitionItem> getTransitionItems() {
        //remove random
        ArrayList<TransitionItem> withoutRandom = new ArrayList<>(items);
        withoutRandom.remove(0);
        return withoutRandom;
    }

    /**
     * Scans the list comparing Class objects by identity and returns the first match's thumbnail
     * URL, or null if there is none. Passing null matches the random entry, since its class is
     * null, and yields the transition_random.png URL.
     */
    public String getTransitionUrl(Class<? extends Transition> transitionClass) {
        if (!items.isEmpty()) {
            for (TransitionItem item : items) {
                if (transitionClass == item.transitionClass) {
                    return item.url;
                }
            }
        }
        return null;
    }

    public void initTransitions(Context context) {
        // Slot 0 must stay the random entry with a null class, because getTransitionItems drops
        // index 0 unconditionally and getTransitionUrl(null) relies on that null class.
        items.add(new TransitionItem(null, String.format("file:///android_asset/transition/transition_%s.png", "random"),
                R.string.title_transition_random));
        items.add(new TransitionItem(BlindTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "blind"),
                R.string.title_transition_blind));
        items.add(new TransitionItem(CircleTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "circle_a"),
                R.string.title_transition_circle_a));
        items.add(new TransitionItem(XfermodeTransformer.class, String.format("file:///android_asset/transition/transition_%s.png", "zoom"),
                R.string.title_transition_zoom));
        items.add(new TransitionItem(DiamondTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "diamond"),
                R.string.title_transition_diamond));
        items.add(new TransitionItem(HeartTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "heart"),
                R.string.title_transition_heart));
        items.add(new TransitionItem(ClockTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "clock"),
                R.string.title_transition_clock));
        items.add(new TransitionItem(BowtieTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "bowtie"),
                R.string.title_transition_bowtie));
        items.add(new TransitionItem(FloweringTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "flowering"),
                R.string.title_transition_flowering));
        items.add(new TransitionItem(DissolveTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "dissolve"),
                R.string.title_transition_dissolve));
        items.add(new TransitionItem(DefaultTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "fade"),
                R.string.title_transition_fade));
        items.add(new TransitionItem(FlashTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "flash"),
                R.string.title_transition_flash));
        items.add(new TransitionItem(GridTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "grid"),
                R.string.title_transition_grid));
        items.add(new TransitionItem(RectTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "rect"),
                R.string.title_transition_rect));
        items.add(new TransitionItem(JalousieTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "jalousie"),
                R.string.title_transition_jalousie));
        items.add(new TransitionItem(CombineTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "separtcombine"),
                R.string.title_transition_combine));
        items.add(new TransitionItem(RollInTurnTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "rollinturn"),
                R.string.title_transition_rollinturn));
        items.add(new TransitionItem(Roll2dTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "roll2d"),
                R.string.title_transition_roll2d));
        items.add(new TransitionItem(Whole3dTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "whole3d"),
                R.string.title_transition_whole3d));
        items.add(new TransitionItem(Flip3dTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "flip3d"),
                R.string.title_transition_flip3d));
        items.add(new TransitionItem(Flip3dTwoTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "flip3d_2"),
                R.string.title_transition_flip3d_2));
        items.add(new TransitionItem(RippleTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "ripple"),
                R.string.title_transition_ripple));
        items.add(new TransitionItem(CubeMoveTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "cubemove"),
                R.string.title_transition_cubemove));
        items.add(new TransitionItem(MoveCubeTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "movecube"),
                R.string.title_transition_movecube));
        items.add(new TransitionItem(MovePullTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "movepull"),
                R.string.title_transition_movepull));
        items.add(new TransitionItem(PushMoveTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "pushmove"),
                R.string.title_transition_pushmove));
        items.add(new TransitionItem(FlipTransformer.class, String.format("file:///android_asset/transition/transition_%s.png", "pushpull"),
                R.string.title_transition_pushpull));
        items.add(new TransitionItem(RotationTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "center_seam"),
                R.string.title_transition_center_seam));
        items.add(new TransitionItem(SlideTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "slide_a"),
                R.string.title_transition_slide_a));
        items.add(new TransitionItem(WipeTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "slide_b"),
                R.string.title_transition_slide_b));
        items.add(new TransitionItem(BlindsTransformer.class, String.format("file:///android_asset/transition/transition_%s.png", "column2"),
                R.string.title_transition_column2));
        items.add(new TransitionItem(ColumnTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "column1"),
                R.string.title_transition_column1));
        items.add(new TransitionItem(RandomShapeTransformation.class, String.format("file:///android_asset/transition/transition_%s.png", "circle_b"),
                R.string.title_transition_circle_b));
        items.add(new TransitionItem(TranslateTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "translate"),
                R.string.title_transition_translate));
        items.add(new TransitionItem(TriangleTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "triangle"),
                R.string.title_transition_triangle));
        items.add(new TransitionItem(SquareTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "square"),
                R.string.title_transition_square));
        items.add(new TransitionItem(RotateTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "rotate"),
                R.string.title_transition_rotate));
        items.add(new TransitionItem(ExpandTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "expand"),
                R.string.title_transition_expand));
        items.add(new TransitionItem(CollapseTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "collapse"),
                R.string.title_transition_collapse));

        // The adapter reads the outer list directly, so the entries added above are shown without
        // a separate notify. setHasFixedSize(true) tells RecyclerView that adapter changes do not
        // alter its own size.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new TransitionAdapter());

        // Full width, height wrapping the row items, centered in this FrameLayout. This becomes
        // child 0, which clearTransitions looks up by index.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(recyclerView, layoutParams);

    }

    /**
     * Drops the listener and every item, then notifies the adapter so the strip shows zero rows.
     * It relies on child 0 being the RecyclerView added in initTransitions.
     */
    public void clearTransitions() {
        listener = null;
        items.clear();
        ((RecyclerView) getChildAt(0)).getAdapter().notifyDataSetChanged();
    }

    public void setOnTransitionItemListener(OnTransitionItemListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter over the outer items list. It holds no copy, so the item count and bindings reflect
     * the current list contents.
     */
    private class TransitionAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row layout against parent without attaching it, since RecyclerView
            // attaches the view itself.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_transition_item, parent, false);
            return new ThumbViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ThumbViewHolder holder, int position) {
            // Skips positions beyond the list, leaving the holder's previous contents unchanged.
            if (position >= items.size()) {
                return;
            }

            TransitionItem item = items.get(position);
            // A null entry is skipped the same way.
            if (item == null) {
                return;
            }
            holder.titleView.setText(item.title);

            // Loads the asset thumbnail through ImageLoader into the row's image view, using
            // default options, an override of 100 and Glide's AUTOMATIC disk cache strategy.
            ImageLoader.with(getContext())
                    .load(item.url)
                    .apply(ImageOptions.defaultOptions())
                    .override(100)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.thumbView);

            // The highlight is recomputed from selectedIndex on every bind, so rebinding a row
            // through notifyItemChanged is how its selection state changes.
            holder.itemView.setSelected(selectedIndex == position);
            // A fresh listener is attached on each bind and captures this holder. The position is
            // read at click time rather than taken from the bind-time argument, so it stays
            // correct after rows move.
            ViewUtil.setOnClickListener(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebinds the old row first so it loses its highlight, then the new row so it
                    // gains it; e.g. tapping row 5 while 0 is selected rebinds 0 and then 5. The
                    // listener then receives the fixed action code 4 and the new index.
                    notifyItemChanged(selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);
                    if (NavigationTransitionView.this.listener != null) {
                        NavigationTransitionView.this.listener.onItemAction(4, selectedIndex);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the live list, so the result is 0 after clearTransitions.
            return NavigationTransitionView.this.items.size();
        }

    }

    /**
     * Caches the thumbnail and title lookups once per inflated row, so binds do not search the
     * view tree.
     */
    private static class ThumbViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView titleView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            titleView = itemView.findViewById(R.id.title);
        }

    }

}
