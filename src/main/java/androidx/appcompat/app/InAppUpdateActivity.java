/*
 * Runs a flexible in-app update through the Play Core AppUpdateManager and asks the user to
 * restart once a download is complete. On its first call, checkForAppUpdate creates the manager,
 * registers an install-state listener and starts a flexible flow if an update is available. Later
 * calls only look for an update that has already downloaded. Either path reaching DOWNLOADED calls
 * showUpdateDialog. An atomic flag there keeps a second dialog from opening until the first is
 * dismissed. The INSTALLED state and onDestroy unregister the listener and clear both fields.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.R;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfig;

public class InAppUpdateActivity extends AppCompatActivity {
    // Listener tracking install state updates.
    private InstallStateUpdatedListener installStateListener;

    private AppUpdateManager appUpdateManager;
    /**
     * getAndSet in showUpdateDialog lets only the first of several DOWNLOADED reports open a
     * dialog; the dismiss listener clears it again.
     */
    private final AtomicBoolean updateDialogShown = new AtomicBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterInstallListener();
    }

    protected void checkForAppUpdate() {
        // A missing CHECK_APP_UPDATE key counts as false, so the check is off unless the config
        // turns it on.
        if (!AppConfig.getInstance().getBoolean("CHECK_APP_UPDATE", false))
            return;

        try {
            // With a manager already in place, the listener is registered and a flow may be
            // running, so only a finished download is looked for; this reopens the prompt after
            // the user picked "later".
            if (appUpdateManager != null) {
                appUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(this::onDownloadedStatus);
                return;
            }

            installStateListener = this::onInstallStateChanged;
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateManager.registerListener(installStateListener);

            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onAppUpdateInfoReady);
        } catch (Throwable ignored) {
        }
    }

    private void onAppUpdateInfoReady(AppUpdateInfo appUpdateInfo) {
        // Only an available update that allows the FLEXIBLE type starts a flow. Otherwise, a
        // download finished earlier still gets the restart prompt.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                final int REQUEST_CODE_IN_APP_UPDATE = 123456;
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, this, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE_IN_APP_UPDATE);
            } catch (Throwable ignored) {
            }
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDialog();
        }
    }

    private void onDownloadedStatus(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDialog();
        }
    }

    private void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, ask the user to restart the app.
            showUpdateDialog();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            unregisterInstallListener();
        }
    }

    synchronized protected void showUpdateDialog() {
        if (updateDialogShown.getAndSet(true))
            return;

        // The dialog cannot be cancelled, so it closes only through a button. "Later" has no
        // handler, and its dismissal clears the flag so a later DOWNLOADED report can prompt
        // again.
        new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.ap_label_app_update_title)
                .setMessage(R.string.ap_label_app_update_msg)
                .setNegativeButton(R.string.ap_label_app_update_later, null)
                .setPositiveButton(R.string.ap_label_app_update_apply, this::onUpdateDialogConfirmed)
                .setOnDismissListener(this::onUpdateDialogDismissed)
                .show();
    }

    private void onUpdateDialogConfirmed(DialogInterface dialog, int which) {
        if (appUpdateManager != null) {
            try {
                // completeUpdate installs the downloaded update and restarts the app.
                appUpdateManager.completeUpdate();
            } catch (Throwable ignored) {
            }
        }
    }

    private void onUpdateDialogDismissed(DialogInterface dialog) {
        updateDialogShown.set(false);
    }

    private void unregisterInstallListener() {
        if (appUpdateManager != null && installStateListener != null) {
            try {
                appUpdateManager.unregisterListener(installStateListener);
            } catch (Throwable ignored) {
            }
        }
        // Both fields are cleared even if unregistering threw, so the next checkForAppUpdate
        // builds a new manager and listener.
        appUpdateManager = null;
        installStateListener = null;
    }
}
