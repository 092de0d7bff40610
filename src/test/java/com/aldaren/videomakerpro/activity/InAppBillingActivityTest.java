/*
 * Opens the premium dialog of InAppBillingActivity in Robolectric, where Play Billing has nothing
 * to connect to, and checks that pressing the buy button closes the dialog yet leaves the app not
 * premium.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppStatus;

/**
 * The premium offer, with Play Billing not there.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {

    /**
     * Built per test, since JUnit makes a new instance of this class for each test method.
     */
    private final InAppBillingActivity activity = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();

    @Test
    public void premiumStaysOffAfterAPurchaseAttempt() {
        activity.showPremiumDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_get_premium).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(AppStatus.isPremium(activity));
    }
}
