/*
 * Lets the user pick a file from two swipeable tabs: a media-store list at page 0 and a folder
 * browser at page 1. The done action asks the tab on screen to return its current path. The pager
 * adapter creates both tab views lazily and keeps them in fields that the back, done, page-change
 * and destroy handlers all read, so each handler tolerates a tab that is still null. The toolbar
 * title follows the page on screen and, on the storage page, the folder being shown. Leaving goes
 * through onBackPressed, which may show an ad first and then finish with RESULT_CANCELED.
 */
package com.aldaren.videomakerpro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.ChooseFileTabView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.AdNetwork;
import unnamed.AdUnitIds;

public class ChooseFileActivity extends FFmpegActivity implements ViewPager.OnPageChangeListener {

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // the toolbar's arrow is the home button: it leaves at once
            fromHomeButton = true;
            onBackPressed();
        }
    };
    private ActionBar actionBar;
    /**
     * Set by the toolbar arrow or the home menu item so that onBackPressed leaves even when the
     * storage tab holds back; once set it stays true for the rest of the activity.
     */
    private boolean fromHomeButton;

    /**
     * Views for page 0 and page 1, built by FileTabPagerAdapter.instantiateItem; each is null
     * until the pager builds its page.
     */
    private ChooseFileTabView mediaStoreTab;
    private ViewPager viewPager;
    private ChooseFileTabView storageTab;

    @Override
    public void onBackPressed() {
        // In the storage tab, back is swallowed until the tab reports its root folder
        if (viewPager.getCurrentItem() == 1 && !fromHomeButton) {
            if (storageTab != null && !storageTab.getRootFolder()) {
                return;
            }
        }
        // While an ad is loading, the ad is shown and AdCloseFinisher finishes the activity once
        // the ad is dismissed; otherwise the default back handling closes the screen.
        if (isAdLoading()) {
            showFanAdAt(new AdCloseFinisher(this), -AdUnitIds.AD_DELAY / 2);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        Toolbar toolbarView = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        setSupportActionBar(toolbarView);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            actionBar.setTitle(R.string.label_action_choose_file);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbarView.setNavigationOnClickListener(navigationClickListener);
        // The order fixes the pages: index 0 is the media-store tab and index 1 the storage tab,
        // matching the position checks in instantiateItem, onPageSelected and the done action.
        final List<String> titles = Arrays.asList(new String[]{
                getString(R.string.tab_from_media_store),
                getString(R.string.tab_from_storage)
        });
        viewPager.setAdapter(new FileTabPagerAdapter(titles));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // parent_ad_view must be a FrameAdLayout in the layout.
        showNativeBanner(findViewById(R.id.parent_ad_view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tabs are created lazily, so either may still be null; the player of each tab that exists
        // is released.
        if (mediaStoreTab != null) {
            mediaStoreTab.releasePlayer();
        }
        if (storageTab != null) {
            storageTab.releasePlayer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                fromHomeButton = true;
                onBackPressed();
                break;
            // Storage answers for page 1 and the media store for any other page; if that tab is
            // still null nothing happens, and every branch then returns the superclass result.
            case R.id.menu_action_done:
                if (viewPager.getCurrentItem() == 1) {
                    if (storageTab != null) {
                        storageTab.returnCurrentPath();
                        break;
                    }
                } else if (mediaStoreTab != null) {
                    mediaStoreTab.returnCurrentPath();
                    break;
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Nothing changes until both tabs exist; on page 1 with no current folder yet, the title
        // is left alone and no player is released.
        if (actionBar != null && storageTab != null && mediaStoreTab != null) {
            try {
                // Moving to a page releases the other tab's player, so only the visible tab keeps
                // one.
                if (index == 0) {
                    actionBar.setTitle(R.string.label_action_choose_file);
                    storageTab.releasePlayer();
                } else if (storageTab.currentDir != null) {
                    actionBar.setTitle(storageTab.currentDir.getAbsolutePath());
                    mediaStoreTab.releasePlayer();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class FileTabPagerAdapter extends PagerAdapter {

        private final List<String> titles;

        FileTabPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // The tab field still refers to the removed view until instantiateItem builds a new
            // one for that position.
            viewGroup.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Any position other than 0 builds the storage tab, and each call replaces the stored
            // field with the new view.
            if (position == 0) {
                mediaStoreTab = new ChooseFileTabView(ChooseFileActivity.this, true) {

                    @Override
                    public void showDirectory(File root) {
                        // The media-store tab keeps the fixed title, and sets it only while it is
                        // the page on screen.
                        if (actionBar != null && viewPager.getCurrentItem() == 0) {
                            actionBar.setTitle(R.string.label_action_choose_file);
                        }
                    }
                };
                viewGroup.addView(mediaStoreTab);
                return mediaStoreTab;
            }
            storageTab = new ChooseFileTabView(ChooseFileActivity.this, false) {

                @Override
                public void showDirectory(File root) {
                    // The storage tab shows the folder path as the title while on screen, and
                    // ignores a null root or one whose path is empty.
                    if (actionBar != null && viewPager.getCurrentItem() == 1 &&
                            root != null && !TextUtils.isEmpty(root.getAbsolutePath())) {
                        actionBar.setTitle(root.getAbsolutePath());
                    }
                }
            };
            viewGroup.addView(storageTab);
            return storageTab;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the tab view itself, so identity is the match test.
            return view == object;
        }
    }

    class AdCloseFinisher extends AdActivity.BaseAdCallback {

        final ChooseFileActivity activity;

        AdCloseFinisher(ChooseFileActivity activity) {
            // AdActivity.BaseAdCallback is an inner class, so this qualified super call binds this
            // activity as its enclosing instance.
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onAdDismissed(AdNetwork adNetwork) {
            // Back after the ad is a cancel, as without one: no path is returned.
            this.activity.setResult(RESULT_CANCELED);
            this.activity.finish();
        }
    }
}
