/*
 * Robolectric tests that open ActivityAbout, drive a banner slot and the app-open ad manager, and
 * run posted main-looper work. They check that a banner's loading shimmer is hidden and that an
 * app-open show still reports completion when no ad is filled. Listener callbacks are recorded in
 * order in a list.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import com.aldaren.videomakerpro.activity.ActivityAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdNetwork;
import unnamed.AppOpenAdManager;
import unnamed.AppOpenLoadListener;
import unnamed.AppOpenShowListener;

/**
 * Ad slots and ad shows end when no ad comes (the AdMob stand-in fills none).
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    /**
     * Records listener callbacks in arrival order, so the final check covers both content and
     * sequence.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * setup() runs create, start and resume; idling the main looper then runs the work those steps
     * posted.
     */
    private ActivityAbout open() {
        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds the shimmer by elimination, as the first child that is neither the template nor the
     * monetize view. It returns null if there is none, and the caller's getVisibility would then
     * throw.
     */
    private static View shimmerOf(FrameAdLayout slot) {
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (child != slot.getTemplateView() && child != slot.getMonetizeView()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void bannerSlotHidesItsShimmerWhenNoAdComes() {
        ActivityAbout activity = open();
        // Added to the content view so the slot is attached to the window before an ad is
        // requested.
        FrameAdLayout slot = new FrameAdLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(slot);

        activity.showBanner(slot);
        // The shimmer shows as soon as the request starts, before any posted work runs.
        assertEquals(View.VISIBLE, shimmerOf(slot).getVisibility());

        // Only the posted no-fill runs here, not the shimmer timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shimmerOf(slot).getVisibility());
        // No ad view was put into the monetize container.
        assertEquals(0, slot.getMonetizeView().getChildCount());
    }

    @Test
    public void appOpenLoadFailsAndItsShowStillFinishes() {
        ActivityAbout activity = open();
        AppOpenAdManager manager = AppOpenAdManager.getInstance();

        manager.loadAdWithListener(activity, new AppOpenLoadListener() {
            @Override
            public void onFailed(AdNetwork network, String message) {
                events.add("failed " + network);
            }
        });
        // Idling lets the load fail before showAd, so the show finds no loaded ad.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showAd(activity, new AppOpenShowListener() {
            @Override
            public void onFinished(AdNetwork network) {
                events.add("finished");
            }
        });

        // The failure names network ADM and comes before the show's finished callback.
        assertEquals("[failed ADM, finished]", events.toString());
    }
}
