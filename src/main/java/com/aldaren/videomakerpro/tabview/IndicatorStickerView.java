/*
 * Shows sticker categories as ViewPager pages with an icon tab strip that fills the view.
 * loadItems parses JSON from ConfigLoader with a StickerJsonParser. If the recent store reports
 * first-category items, it puts a "recent" entry first. onDataLoaded binds the pager and indicator
 * at the tab passed to the constructor. Each page is a BitmapStickerTabView that reads currentTab,
 * kept current by onPageSelected, at call time.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabindicator.TabIconIndicator;

import java.util.ArrayList;

import unnamed.ConfigBean;
import unnamed.ConfigLoader;
import unnamed.IconPagerAdapter;
import unnamed.RecentItemsStore;
import unnamed.StickerJsonParser;

public class IndicatorStickerView extends AbstractTabView<ConfigBean> implements ViewPager.OnPageChangeListener {

    private int currentTab;

    /**
     * currentTab is set before getData, since the indicator opens at it when the pager is bound.
     */
    public IndicatorStickerView(Activity activity, int tab) {
        super(activity);

        currentTab = tab;
        getData();
    }

    @Override
    protected ArrayList<ConfigBean> loadItems() {
        String json = ConfigLoader.load(activity, 1004);
        StickerJsonParser parser = new StickerJsonParser(activity, "sticker.json");

        ArrayList<ConfigBean> items = parser.parse(json);
        RecentItemsStore store = RecentItemsStore.getInstance(activity);
        // The recent entry takes index 0 and shifts the parsed categories by one, so tab indices
        // count it.
        if (store.hasFirstCategoryItems()) {
            ConfigBean category = new ConfigBean(activity.getString(R.string.navigation_text_recent), true);
            items.add(0, category);
        }
        return items;
    }

    @Override
    protected void onDataLoaded(ArrayList<ConfigBean> lists) {
        super.onDataLoaded(lists);

        View view = activity.getLayoutInflater().inflate(R.layout.layout_viewpager, this, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabIconIndicator tabIndicator = view.findViewById(R.id.tab_indicator);
        // The listener is attached before the adapter, so page changes from then on update
        // currentTab.
        viewPager.addOnPageChangeListener(this);
        StickerPagerAdapter adapter = new StickerPagerAdapter(lists);
        viewPager.setAdapter(adapter);

        // Opens the strip and pager at the starting tab.
        tabIndicator.setViewPager(viewPager, currentTab);
        tabIndicator.setBackgroundColor(-5658199);
        addFillView(view);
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

    private class StickerPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements IconPagerAdapter {

        private ArrayList<ConfigBean> stickers = new ArrayList<>();

        /**
         * A null list leaves the empty default, so getCount returns 0.
         */
        StickerPagerAdapter(ArrayList<ConfigBean> lists) {

            if (lists != null) {
                stickers = lists;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reads the outer currentTab at call time, not at construction.
            BitmapStickerTabView view = new BitmapStickerTabView(activity, stickers.get(position)) {
                @Override
                protected int getCurrentTabIndex() {
                    return IndicatorStickerView.this.currentTab;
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
            ConfigBean sticker = stickers.get(position);
            // Entries for which isEnabled is true get the clock drawable instead of their own
            // icon.
            return sticker.isEnabled()
                    ? R.drawable.ic_access_time_black_64dp
                    : sticker.getIcon();
        }

        /**
         * The page view itself serves as the key object returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stickers.get(position).getName();
        }

        @Override
        public int getCount() {
            return stickers.size();
        }
    }
}
