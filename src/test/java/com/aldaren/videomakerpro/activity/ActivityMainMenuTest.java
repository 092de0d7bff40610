/*
 * Checks the path from splash to main menu and what each menu entry starts or shows, mostly with
 * the bundled home config. The menu holds its config in the static field sConfig, which setConfig
 * sets by reflection. After each test the field is set back to null, so every test's first menu
 * loads the bundled config again. click performs a click, idles the looper and returns the next
 * recorded intent. Because that call removes the intent it returns, each click's intent has to be
 * read before the next click.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.aldaren.videomakerpro.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import unnamed.PrefsUtil;
import unnamed.PromoInfo;

/**
 * The start from the launcher and the main menu's entries, with the bundled home config.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainMenuTest {

    private static void idle() {
        // Runs every main-looper task that is due, which includes those posted by clicks and
        // setup().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityMainMenu openMenu() {
        // Built and idled, so dialogs that the menu posts while starting are already showing when
        // a test checks them.
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        idle();
        return menu;
    }

    /** The config the menu keeps for the process; null: the next menu loads the bundled one. */
    private static void setConfig(PromoInfo config) throws Exception {
        // sConfig is static, so reflection reaches it with a null target; a config left over from
        // one test would otherwise carry into the next.
        Field field = ActivityMainMenu.class.getDeclaredField("sConfig");
        field.setAccessible(true);
        field.set(null, config);
    }

    @After
    public void forgetConfig() throws Exception {
        setConfig(null);
    }

    private static Intent click(ActivityMainMenu menu, int id) {
        menu.findViewById(id).performClick();
        idle();
        // Returns null when the click started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void theLauncherStartReachesTheMainMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Started with the real launch intent, so the splash sees the same extras and action as a
        // start from the launcher.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();

        assertEquals(ActivityMainMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void entriesOpenTheirScreensAndPages() {
        ActivityMainMenu menu = openMenu();

        // Each call removes its intent from the queue, so every assertion checks the intent of its
        // own click; ll_recommend and ll_image_ads both lead to ActivityPromoApp.
        assertEquals(ActivityAbout.class.getName(), click(menu, R.id.ll_about_us).getComponent().getClassName());
        assertEquals(ActivityPromoApp.class.getName(), click(menu, R.id.ll_recommend).getComponent().getClassName());
        assertEquals(ActivityPromoApp.class.getName(), click(menu, R.id.ll_image_ads).getComponent().getClassName());
        assertEquals("market://details?id=" + menu.getPackageName(), click(menu, R.id.ll_rate_app).getDataString());
        assertEquals("market://search?q=pub:SmartAppStudio", click(menu, R.id.ll_more_apps).getDataString());
        assertEquals("market://details?id=com.example.photoeditor", click(menu, R.id.promo_btn).getDataString());
        // The share entry starts a chooser, and the chooser's EXTRA_INTENT holds the ACTION_SEND
        // that carries the store link.
        Intent share = click(menu, R.id.ll_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + menu.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myVideosOpensAfterTheAdStep() {
        // Granted before the menu opens, so ll_my_video leads straight to ActivityMyVideo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new ActivityPermission().getStoragePermissions());
        ActivityMainMenu menu = openMenu();

        assertEquals(ActivityMyVideo.class.getName(), click(menu, R.id.ll_my_video).getComponent().getClassName());
    }

    @Test
    public void premiumUpdateAndBackShowTheirDialogs() {
        ActivityMainMenu menu = openMenu();

        click(menu, R.id.image_premium);
        // getLatestDialog is the newest dialog shown, here the premium one, which holds
        // btn_get_premium.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_premium));

        click(menu, R.id.ll_update_app);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's intent is posted, so idle runs before the intent is read.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.aldaren.videomakerpro", shadowOf(menu).getNextStartedActivity().getDataString());

        // No exit promo in the config: back asks for a rating before leaving.
        menu.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar));
    }

    @Test
    public void backWithAnExitPromoShowsItAndItsExitLeaves() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings in this literal.
        setConfig(new PromoInfo(new JSONObject("{exit_promo: {title: 'Photo Editor', package: 'com.example.photoeditor'}}")));
        ActivityMainMenu menu = openMenu();

        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.promo_button_exit).performClick();

        assertTrue(menu.isFinishing());
    }

    @Test
    public void thePopupPromoShowsOncePerInterval() {
        // With no last-shown time saved, the first menu shows the popup promo.
        openMenu();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.promo_button_install));

        openMenu();
        // The second menu, opened inside the interval, shows no new dialog, so the latest is still
        // the same popup.
        assertEquals(popup, ShadowDialog.getLatestDialog());

        // The bundled interval is 30 minutes.
        PrefsUtil.setLastShownTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 30 * 60 * 1000);
        openMenu();
        assertTrue(popup != ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpdateBlocksWithItsDialog() throws Exception {
        // A config whose update section sets force_update and names this app's package as the
        // target.
        setConfig(new PromoInfo(new JSONObject("{update: {title: 'New', message: 'Update now', url: 'https://example.com/app',"
                + " version_code: 300, force_update: true, target_package: 'com.aldaren.videomakerpro'}}")));
        ActivityMainMenu menu = openMenu();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_update_app).getVisibility());
        // Not cancelable, so back or an outside touch cannot dismiss it.
        assertTrue(!shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The dialog is still showing after the positive click, so a forced update keeps blocking
        // the menu.
        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/app", shadowOf(menu).getNextStartedActivity().getDataString());
        // Exactly one intent was recorded: the one that opens the update URL.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
