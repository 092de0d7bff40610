/*
 * Base activity that checks storage access and reports the outcome to subclasses through
 * onStoragePermissionResult, which does nothing here. checkStoragePermission reports true at once
 * when the permissions are held; otherwise it shows a dialog that either requests them with code
 * 1003 or opens the app's system settings page. The result callback forwards only code 1003, and
 * only while the activity is still alive. Storage permission names depend on the API level, and
 * the notification permission is requested separately on API 33 and above.
 */
package com.aldaren.videomakerpro.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.core.app.ActivityCompat;

import com.aldaren.videomakerpro.R;

import androidx.appcompat.mediapicker.activity.PermissionHelper;

import unnamed.ActivityUtils;

public class ActivityPermission extends SuperActivity {

    /**
     * Single-entry array for the notification permission, which exists only from API 33
     * (TIRAMISU), so it is used only behind that check.
     */
    private static final String[] notificationPermissions = {

            Manifest.permission.POST_NOTIFICATIONS,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The subclasses shown call super.onCreate first, so this runs before their own setup and
        // before any layout is set.
        NativeLoader.native_setup(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // The helper runs for every request code and before the alive check, so it is called even
        // while the activity is finishing.
        boolean accept= PermissionHelper.handlePermissionResult(this,permissions,grantResults);
        if(ActivityUtils.isAlive(this))
        {
            // Code 1003 matches the request sent from showPermissionDialog; code 1006 from
            // requestNotificationPermission is not forwarded anywhere.
            if(requestCode== 1003)
            {
                onStoragePermissionResult(accept);
            }
        }
    }

    protected void requestNotificationPermission()
    {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            if(!PermissionHelper.hasPermissions(this,notificationPermissions)) {
                // The request is sent only when this helper returns true; otherwise nothing
                // happens.
                if(PermissionHelper.isPermissionPermanentlyDenied(this,notificationPermissions)) {
                    ActivityCompat.requestPermissions(this, notificationPermissions, 1006);
                }
            }
        }
    }

    protected void checkStoragePermission() {
        // When every permission is already held, the result arrives synchronously and no dialog is
        // shown.
        boolean accept= PermissionHelper.hasPermissions(this,getStoragePermissions());
        if(accept) {
            onStoragePermissionResult(true);
        }
        else {
            showPermissionDialog();
        }
    }

    protected String getStoragePermissionMessage() {
        return this.getString(R.string.dialog_message_storage_permission);
    }

    protected String[] getStoragePermissions() {
        // On API 33 and above, media access is split into three read permissions for audio, video
        // and images; older levels use the two external storage permissions.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            return new String[] {
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        }
        return new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Hook for subclasses: it receives true from checkStoragePermission when access is already
     * held, or the helper's verdict from the 1003 callback.
     */
    protected void onStoragePermissionResult(boolean accept)
    {
    }

    // Asks again when the system still allows it, otherwise sends the user to the app settings
    protected void showPermissionDialog()
    {
        // Captured as final so the click listener can read it; it decides both the positive button
        // label (OK or settings) and what that button does.
        final boolean canRequest = PermissionHelper.isPermissionPermanentlyDenied(this,getStoragePermissions());
        new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_title_permissions)
                .setMessage(getStoragePermissionMessage())
                .setNegativeButton(R.string.dialog_button_exit,null)
                .setPositiveButton(canRequest? R.string.dialog_button_ok: R.string.dialog_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Any failure to request permissions or to start the settings
                                // screen is swallowed, leaving the dialog dismissed and no result
                                // reported.
                                try {
                                    if(canRequest) {
                                        // Runtime requests exist only from API 23 (M); below that
                                        // level the OK button does nothing.
                                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                                            ActivityCompat.requestPermissions(ActivityPermission.this,
                                                    ActivityPermission.this.getStoragePermissions(),
                                                    1003);
                                        }
                                    }
                                    else {
                                        String packageName = "com.aldaren.videomakerpro";
                                        // Opens the system app details page for this package name
                                        // so the user can grant the permissions by hand; NEW_TASK
                                        // lets that page start as its own task.
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                                Uri.parse("package:" + packageName));

                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        ActivityPermission.this.startActivity(intent);
                                    }
                                }
                                catch (Throwable ignored) {
                                }
                            }
                        })
                .show();
    }
}
