/*
 * Opens the rate dialog from ActivityAbout, sets a star rating and presses OK, then checks which
 * screen the app tries to start.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate dialog of the app's screens (ActivityAbout hosts it).
 */
@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {

    private final ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();

    /**
     * Opens a fresh dialog on the same activity for each call. It calls the rating listener
     * directly with fromUser true, as a touch would, and returns the intent that OK started.
     */
    private Intent rateAndConfirm(float stars) {
        activity.showRateDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, stars, true);
        dialog.findViewById(R.id.btn_ok).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lowRatingAsksForFeedbackHighRatingOpensTheStore() {
        // Two stars lead to a SENDTO intent for feedback, and five lead to the Play Store page of
        // this package.
        assertEquals(Intent.ACTION_SENDTO, rateAndConfirm(2f).getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rateAndConfirm(5f).getDataString());
    }
}
