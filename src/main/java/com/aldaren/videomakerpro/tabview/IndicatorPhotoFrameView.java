/*
 * Shows photo-frame categories as ViewPager pages with an icon tab strip. loadItems parses JSON
 * from ConfigLoader with a FrameJsonParser. If the recent store reports second-category items, it
 * puts a "recent" category first. onDataLoaded binds the pager and indicator and opens them at the
 * tab passed to the constructor. Each page is a PhotoFrameTabView that reads currentTab, kept
 * current by onPageSelected, so it sees the tab selected now rather than the one at creation.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabindicator.TabIconIndicator;

import java.util.ArrayList;

import unnamed.FrameCategory;
import unnamed.FrameJsonParser;
import unnamed.ConfigLoader;
import unnamed.IconPagerAdapter;
import unnamed.RecentItemsStore;

public class IndicatorPhotoFrameView extends AbstractTabView<FrameCategory> implements ViewPager.OnPageChangeListener {

    private int currentTab;
    /**
     * Passed unchanged to every PhotoFrameTabView page.
     */
    private int itemCount;

    /**
     * Both fields are set before getData, since the tab is needed when the pager is bound.
     */
    public IndicatorPhotoFrameView(Activity activity, int tab, int itemCount) {
        super(activity);

        currentTab = tab;
        this.itemCount = itemCount;
        getData();
    }

    @Override
    protected ArrayList<FrameCategory> loadItems() {
        String json = ConfigLoader.load(activity, 1003);
        FrameJsonParser parser = new FrameJsonParser(activity, "frames.json");

        ArrayList<FrameCategory> items = parser.parse(json);
        RecentItemsStore store = RecentItemsStore.getInstance(activity);
        // The recent category takes index 0 and shifts every parsed category by one, so tab
        // indices count it.
        if (store.hasSecondCategoryItems()) {
            FrameCategory category = new FrameCategory(activity.getString(R.string.navigation_text_recent), true);
            items.add(0, category);
        }
        return items;
    }

    @Override
    protected void onDataLoaded(ArrayList<FrameCategory> lists) {
        super.onDataLoaded(lists);

        View view = activity.getLayoutInflater().inflate(R.layout.layout_viewpager, this, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabIconIndicator tabIndicator = view.findViewById(R.id.tab_indicator);
        viewPager.setAdapter(new FramePagerAdapter(lists));

        // Binds after the adapter is set and opens at the starting tab.
        tabIndicator.setViewPager(viewPager, currentTab);
        viewPager.addOnPageChangeListener(this);
        addWrapWidthView(view);
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are built on demand and removed when destroyed. The page view itself serves as the
     * key, which is why isViewFromObject compares by identity.
     */
    private class FramePagerAdapter extends androidx.viewpager.widget.PagerAdapter implements IconPagerAdapter {

        private ArrayList<FrameCategory> frames = new ArrayList<>();

        FramePagerAdapter(ArrayList<FrameCategory> categories) {
            frames = categories;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reads the outer currentTab at call time, not at construction.
            PhotoFrameTabView view = new PhotoFrameTabView(activity, frames.get(position), itemCount) {
                @Override
                protected int getCurrentTabIndex() {
                    return IndicatorPhotoFrameView.this.currentTab;
                }
            };
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object getPageIcon(int position) {
            FrameCategory category = frames.get(position);
            // The recent category shows the clock drawable instead of its own icon.
            return category.isRecent()
                    ? R.drawable.ic_access_time_black_64dp
                    : category.getIcon();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return frames.get(position).getName();
        }

        @Override
        public int getCount() {
            return frames.size();
        }
    }
}
