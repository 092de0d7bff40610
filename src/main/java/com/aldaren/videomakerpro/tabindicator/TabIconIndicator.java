/*
 * Shows a horizontally scrolling row of icon-and-title tabs tied to a ViewPager and draws a
 * colored underline under the selected tab. setViewPager makes the indicator the pager's
 * page-change listener and builds one TabView per adapter page through refreshTabs. Pager
 * selections and tab clicks both end in setCurrentItem, which marks the selected child, centers it
 * by a posted scroll and redraws the underline. The inner TabStrip, TabView and IconTarget read
 * the outer currentItem, tabWidth, tabHeight, dividerHeight and dividerPaint. A pager must be
 * bound before setCurrentItem or refreshTabs runs, and page events are passed on to an optional
 * outside listener.
 */
package com.aldaren.videomakerpro.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import unnamed.IconPagerAdapter;
import unnamed.ImageLoader;

public class TabIconIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final CharSequence EMPTY_TEXT = "";
    private Paint dividerPaint;
    /**
     * Underline thickness in pixels, measured up from the bottom edge of the selected tab.
     */
    private int dividerHeight = 6;
    private int tabHeight;
    private int tabWidth;
    /**
     * Mirrors the pager's selected page so that onDraw and onMeasure can use it without asking the
     * pager; it is -1 when the adapter has no pages.
     */
    private int currentItem;
    private TabStrip tabContainer;
    /**
     * Holds at most one scroll that has not yet run, so a newer selection can cancel the older
     * scroll before it moves the strip.
     */
    private Runnable pendingScroll;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectListener;

    /**
     * Tapping a tab moves the pager to that tab's index, and the pager's onPageSelected callback
     * then updates the tabs. Only when the tapped tab was already the pager's page is the reselect
     * listener told.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectListener != null) {
                reselectListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Does nothing; it is only what gets passed to setOnPageChangeListener() on the previous pager when another pager is
     * bound.
     */
    private final ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    public TabIconIndicator(Context context) {
        this(context, null);
    }

    public TabIconIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIconIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new TabStrip(context);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sixty dp converted to pixels, for example 120 px at density 2.0, so it can serve as the
        // fallback when the style sets no tab height.
        tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // The defaults apply when the style leaves an attribute out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIconIndicator);
        int dividerColor = a.getColor(R.styleable.TabIconIndicator_indicator_divider_color, Color.WHITE);
        dividerHeight = a.getDimensionPixelSize(R.styleable.TabIconIndicator_indicator_divider_height, 6);
        tabHeight = a.getDimensionPixelSize(R.styleable.TabIconIndicator_indicator_tab_height, tabHeight);
        a.recycle();

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        // Tabs are 20% wider than they are tall, so a 120 px height gives 144 px tabs. The ratio
        // is fixed here, so a later attribute change does not alter it.
        tabWidth = (int) (tabHeight * 1.2f);
    }

    /**
     * Binds the pager first because setCurrentItem throws while no pager is bound.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    private void addTab(int index, CharSequence text, Object data) {
        TabView tabView = new TabView(getContext());
        tabView.index = index;

        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        // The icon loads asynchronously into an IconTarget, so the tab shows only its text until
        // the drawable arrives.
        ImageLoader.with(getContext()).asDrawable().load(data).into(new IconTarget(tabView));
        // Width 0 with weight 1 lets the strip share its width among the tabs, but
        // TabView.onMeasure still forces each tab to tabWidth.
        LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tabContainer.addView(tabView, tabParam);
    }

    /**
     * Centers the tab in the viewport after layout. For example, a tab whose left edge is at 288
     * px with width 144 px, in a 400 px viewport, scrolls to 288 - (400 - 144) / 2 = 160.
     */
    private void scrollToTab(int index) {
        if (pendingScroll != null) {
            // Drops the earlier scroll so that only the latest selection is scrolled to.
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                View selected = tabContainer.getChildAt(index);
                int scrollPos = selected.getLeft() - (getWidth() - selected.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while detached is posted again once the view is attached.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width the strip fills the viewport. After a width change, the selected tab
        // is re-centered for the new width once a pager is bound.
        boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        // Read before super.onMeasure so the width from the previous pass can be compared with the
        // new one.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            setCurrentItem(currentItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The tabs are updated before the outside listener hears of the selection, so that listener
     * sees the new state.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Calling the pager's setCurrentItem can make the pager call onPageSelected, which comes back
     * here with the same position. Only the child whose index equals item is selected and scrolled
     * to, so an item outside the range just clears every selection.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
        // Redraws the strip so the underline moves to the new tab.
        tabContainer.postInvalidate();
    }

    /**
     * Rebuilds every tab from the bound pager's adapter and reads viewPager without a null check,
     * so a pager must already be bound. A null page title becomes empty text, and icons come only
     * from an adapter that implements IconPagerAdapter.
     */
    public void refreshTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            Object data = (iconAdapter != null ? iconAdapter.getPageIcon(i) : null);
            if (pageTitle == null) {
                pageTitle = EMPTY_TEXT;
            }
            addTab(i, pageTitle, data);
        }
        // Keeps the selection in range when pages were removed, so currentItem 5 with 3 pages
        // becomes 2. With 0 pages it becomes -1, and onDraw then draws no underline.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectListener = listener;
    }

    /**
     * Binding the same pager again does nothing. The old pager gets the no-op listener so it stops
     * driving this indicator, and a pager with no adapter throws.
     */
    public void setViewPager(ViewPager view) {
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(internalPageListener);
        }

        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = view;
        view.setOnPageChangeListener(this);
        refreshTabs();
    }

    private class TabView extends AppCompatTextView {
        private int index;
        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            // Tabs take their default styling from the theme attribute tab_indicator_style.
            this(context, attrs, R.attr.tab_indicator_style);
        }

        public TabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSingleLine();
            setGravity(Gravity.CENTER);
        }

        public int getIndex() {
            return index;
        }
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's specs, so every tab measures exactly tabWidth by tabHeight.
            // Equal widths let onDraw find a tab's position by multiplication.
            super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
        }
    }

    private class TabStrip extends LinearLayout {
        public TabStrip(Context context) {
            this(context, null);
        }

        public TabStrip(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabStrip(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // A LinearLayout without a background skips onDraw, which draws the underline.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Checks the index against the child count because currentItem can be -1 or stale
            // while tabs are rebuilt.
            if (currentItem > -1 && currentItem < getChildCount()) {
                View currentTab = getChildAt(currentItem);
                if (currentTab != null) {
                    // The underline spans one tab width from tabWidth*currentItem. For example,
                    // with 144 px by 120 px tabs, item 2 and a height of 6, the rectangle is x 288
                    // to 432, y 114 to 120.
                    canvas.drawRect(currentTab.getMeasuredWidth() * currentItem, currentTab.getMeasuredHeight() - dividerHeight, currentTab.getMeasuredWidth() * (currentItem + 1), currentTab.getMeasuredHeight(), dividerPaint);
                }
            }
        }
    }

    private class IconTarget extends CustomTarget<Drawable> {
        private TabView tab;
        IconTarget(TabView v) {
            tab = v;
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, Transition<? super Drawable> transition) {
            if (tab != null) {
                // The icon is a square half the tab height, for example 60 by 60 px in a 120 px
                // tab, placed in the top compound slot above the text.
                int size = tabHeight / 2;
                drawable.setBounds(0, 0, size, size);
                tab.setCompoundDrawables(null, drawable, null, null);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    /**
     * Receives the index of a tab that was tapped while its page was already selected.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
