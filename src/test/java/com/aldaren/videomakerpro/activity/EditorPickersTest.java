/*
 * Drives the sticker and photo-frame picker activities under Robolectric and checks what a tap on
 * a grid cell returns. The pickers load their pages off the main thread, so awaitPager alternates
 * running the main looper with short sleeps until the wanted page's grid has children. Only after
 * that do tab and tapFirst act on the laid-out views. The sticker test runs two picker instances
 * one after the other, so the recent page of the second depends on the tap made in the first.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabindicator.TabIconIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker and photo-frame pickers over the bundled sticker.json and frames.json.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPickersTest {

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in child order, or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the pager and the grid of its given page, loaded off the main thread.
     */
    private static ViewPager awaitPager(Activity activity, int page) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, before failing. Each round idles the main looper
        // so results posted by the loader are applied, then requires a pager child for the page
        // and at least one laid-out cell in its grid.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = find(activity.findViewById(R.id.content_view), ViewPager.class);
            if (pager != null && pager.getChildCount() > page) {
                RecyclerView grid = find(pager.getChildAt(page), RecyclerView.class);
                if (grid != null && grid.getChildCount() > 0) {
                    return pager;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no grid");
    }

    /**
     * The tab strip's tab at the index, once laid out with a size.
     */
    private static TextView tab(Activity activity, int index) {
        TabIconIndicator indicator = find(activity.findViewById(R.id.content_view), TabIconIndicator.class);
        // The indicator's first child is taken as the row of tabs and each tab as a TextView, so a
        // different structure fails the cast instead of returning a wrong view.
        TextView tab = (TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
        // A zero size would mean the strip was not laid out yet, so a click on it would prove
        // nothing.
        assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0);
        return tab;
    }

    /**
     * Taps the first cell of the given page and returns the result once the ad step is over.
     */
    private static Intent tapFirst(Activity activity, ViewPager pager, int page) {
        // Child 0 is the first cell on screen, which is the first item because the grid has not
        // been scrolled.
        find(pager.getChildAt(page), RecyclerView.class).getChildAt(0).performClick();
        // Idling runs the posted steps between the click and the result, so the result code is
        // read only after they ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void stickerSecondTabShowsItsStickersAndATapReturnsItsPathAndShowsItUnderRecentNextTime() throws InterruptedException {
        ActivitySticker first = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        ViewPager firstPager = awaitPager(first, 0);
        TextView squares = tab(first, 1);
        assertEquals("Squares", squares.getText().toString());
        // Clicking the tab must switch the pager to page 1. That page's grid is then awaited
        // separately, because it may load later than page 0.
        squares.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, firstPager.getCurrentItem());
        Intent result = tapFirst(first, awaitPager(first, 1), 1);
        String path = "file:///android_asset/sticker/square/1.png";
        assertEquals(path, result.getStringExtra("KEY_DATA_RESULT"));

        // A new picker instance: its page 0 is titled recent and holds exactly the one sticker
        // tapped above, and tapping it returns the same path.
        ActivitySticker next = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        ViewPager pager = awaitPager(next, 0);
        assertEquals(next.getString(R.string.navigation_text_recent), pager.getAdapter().getPageTitle(0));
        assertEquals(1, find(pager.getChildAt(0), RecyclerView.class).getAdapter().getItemCount());
        assertEquals(path, tapFirst(next, pager, 0).getStringExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void anIndicatorBuiltInCodeMeasuresBeforeItsPagerAndUnderlinesItsSixtyDpTab() throws InterruptedException {
        ActivitySticker activity = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        ViewPager pager = awaitPager(activity, 0);
        // Built in code rather than inflated, and measured once with no pager attached, then again
        // after setViewPager. The second height must be 60 dp rounded, e.g. 60 px at density 1.0
        // or 120 px at 2.0.
        TabIconIndicator indicator = new TabIconIndicator(activity);
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        indicator.measure(width, View.MeasureSpec.UNSPECIFIED);
        indicator.setViewPager(pager);
        indicator.measure(width, View.MeasureSpec.UNSPECIFIED);
        int height = Math.round(60 * activity.getResources().getDisplayMetrics().density);
        assertEquals(height, indicator.getMeasuredHeight());

        indicator.layout(0, 0, 480, height);
        Bitmap bitmap = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Pixel (1, height - 1) lies in the bottom row under the first tab, where the underline of
        // the selected tab is expected to be drawn white.
        assertEquals(Color.WHITE, bitmap.getPixel(1, height - 1));
    }

    @Test
    public void frameTapReturnsItsDataAndItemCount() throws InterruptedException {
        ActivityPhotoFrame activity = Robolectric.buildActivity(ActivityPhotoFrame.class).setup().get();
        ViewPager pager = awaitPager(activity, 0);
        // The first tab of the frame picker carries this label. Its first cell returns the frame
        // path together with an item count of 1 and a position string of four comma-separated
        // values.
        assertEquals("classic", tab(activity, 0).getText().toString());
        Intent result = tapFirst(activity, pager, 0);
        assertEquals("file:///android_asset/frame/classic/1.png", result.getStringExtra("KEY_DATA_RESULT"));
        assertEquals(1, result.getIntExtra("KEY_ITEM_COUNT", -1));
        assertEquals("0.1,0.1,0.9,0.9", result.getStringExtra("KEY_ITEM_POSITION"));
    }
}
