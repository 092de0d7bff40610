/*
 * Covers back navigation and the About screen's two link buttons on an activity built through
 * setup(). openAbout idles the main looper once before handing the activity to a test, so the ad
 * loads have already reported back. Each test then clicks or presses back and reads the intent the
 * activity recorded or its finishing flag.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdUnitIds;

/**
 * The About screen through the whole base chain, with the AdMob stand-in filling no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    private ActivityAbout openAbout() {
        // setup() takes the activity through create, start, resume and the visible state.
        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The interstitial and app-open loads report their no-fill.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void backRunsTheInterstitialStepAndFinishes() {
        ActivityAbout activity = openAbout();
        // Checked first, so the later finishing flag can only come from the back press.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackOpensAMailToTheSupportAddress() {
        ActivityAbout activity = openAbout();

        activity.findViewById(R.id.btnFeedback).performClick();

        // Robolectric records the intent rather than launching it, so the test reads it back here.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto data is built from the AP_FEEDBACK string resource, and the subject only has
        // to contain the app name.
        assertEquals("mailto:" + activity.getString(R.string.AP_FEEDBACK), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        ActivityAbout activity = openAbout();

        activity.findViewById(R.id.btnPrivacy).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The view intent's data must equal the policy constant exactly, with nothing added.
        assertEquals(AdUnitIds.PRIVACY_POLICY, page.getDataString());
    }
}
