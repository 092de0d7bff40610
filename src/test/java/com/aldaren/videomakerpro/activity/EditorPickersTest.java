package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker and photo-frame pickers over the bundled sticker.json and frames.json.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPickersTest {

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
     * Waits for the pager and the grid of its first page, loaded off the main thread.
     */
    private static ViewPager awaitPager(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = find(activity.findViewById(R.id.content_view), ViewPager.class);
            if (pager != null && pager.getChildCount() > 0) {
                RecyclerView grid = find(pager.getChildAt(0), RecyclerView.class);
                if (grid != null && grid.getChildCount() > 0) {
                    return pager;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no grid");
    }

    /**
     * Taps the first cell of the first page and returns the result once the ad step is over.
     */
    private static Intent tapFirst(Activity activity, ViewPager pager) {
        find(pager.getChildAt(0), RecyclerView.class).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void stickerTapReturnsItsPathAndShowsItUnderRecentNextTime() throws InterruptedException {
        ActivitySticker first = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        Intent result = tapFirst(first, awaitPager(first));
        String path = "file:///android_asset/sticker/circle/1.png";
        assertEquals(path, result.getStringExtra("KEY_DATA_RESULT"));

        ActivitySticker next = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        ViewPager pager = awaitPager(next);
        assertEquals(next.getString(R.string.navigation_text_recent), pager.getAdapter().getPageTitle(0));
        assertEquals(1, find(pager.getChildAt(0), RecyclerView.class).getAdapter().getItemCount());
        assertEquals(path, tapFirst(next, pager).getStringExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void frameTapReturnsItsDataAndItemCount() throws InterruptedException {
        ActivityPhotoFrame activity = Robolectric.buildActivity(ActivityPhotoFrame.class).setup().get();
        Intent result = tapFirst(activity, awaitPager(activity));
        assertEquals("file:///android_asset/frame/classic/1.png", result.getStringExtra("KEY_DATA_RESULT"));
        assertEquals(1, result.getIntExtra("KEY_ITEM_COUNT", -1));
        assertEquals("0.1,0.1,0.9,0.9", result.getStringExtra("KEY_ITEM_POSITION"));
    }
}
