/*
 * Injects Play's FakeAppUpdateManager into InAppUpdateActivity by reflection before the activity
 * is created. It then walks the fake through a flexible download and checks the restart dialog and
 * what its button does. A second test turns CHECK_APP_UPDATE off through AppConfig and checks that
 * no dialog appears.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.aldaren.videomakerpro.activity.ActivityMainMenu;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.RemoteConfig;

/**
 * The store's flexible update, with Play's fake store in the screen's update manager (Robolectric
 * has no Play Store).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a new fake.
     */
    private final FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fake is set on the unconstructed activity before setup(), so any check that runs during
     * creation already uses it; the field name "appUpdateManager" must match the activity's field.
     */
    private <T extends InAppUpdateActivity> T start(Class<T> screen) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen);
        Field manager = InAppUpdateActivity.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(controller.get(), store);
        controller.setup();
        idle();
        return controller.get();
    }

    /** A flexible update that an earlier start began has downloaded. */
    private void updateDownloaded() {
        // Makes version code 2 available.
        store.setUpdateAvailable(2);
        // Starts a flexible flow and then accepts, starts and completes the download, in the order
        // the fake moves through its states; no real activity is needed for the start.
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), (Activity) null, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), 0);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
    }

    @Test
    public void theMenuAsksToRestartForADownloadedUpdateAndTheButtonCompletesIt() throws Exception {
        updateDownloaded();

        start(ActivityMainMenu.class);
        // The newest dialog is the restart prompt raised for the downloaded update.
        Button restart = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Restart", restart.getText().toString());
        restart.performClick();
        idle();

        // The fake shows its install splash once the update is completed, so this proves the
        // button completed it.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void withTheCheckOffNothingIsAsked() throws Exception {
        // The check is turned off before the update is staged, so only the flag can prevent the
        // dialog.
        AppConfig.getInstance().update(new RemoteConfig(new JSONObject().put("CHECK_APP_UPDATE", false)));
        updateDownloaded();

        // The check is also called directly, so the test covers an explicit call as well as
        // start-up.
        start(InAppUpdateActivity.class).checkForAppUpdate();
        idle();

        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
