/*
 * Opens the promoted-apps screen and waits for its list to appear inside the first child of
 * content_view. It then lays the list out and checks the links that a row click and a row's
 * install button start. Each getNextStartedActivity call consumes one recorded intent, so the
 * second check sees only the button's.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "Recommend": the bundled promoted apps, each opening its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPromoAppTest {

    @Test
    public void aRowOpensItsStorePageAndItsButtonItsLink() throws Exception {
        ActivityPromoApp activity = Robolectric.buildActivity(ActivityPromoApp.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_view)).getChildAt(0);
        RecyclerView list = null;
        // The list comes once the tab view's loader thread is done.
        for (int i = 0; i < 200 && list == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Scans every child and keeps a RecyclerView once one has been added. If none appears
            // in about 2 s, the list stays null and the measure call below throws.
            for (int child = 0; child < tab.getChildCount(); child++) {
                if (tab.getChildAt(child) instanceof RecyclerView) {
                    list = (RecyclerView) tab.getChildAt(child);
                }
            }
        }
        // Rows exist only after a layout pass, so the list gets a fixed 480x800 one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The row itself and the install button inside the second row start different links.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.photoeditor", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(1).findViewById(R.id.promo_button_install).performClick();
        assertEquals("https://example.com/musiccutter", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
