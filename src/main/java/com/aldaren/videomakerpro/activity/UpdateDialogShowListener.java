/*
 * Rewires the forced update dialog's positive button once the dialog shows. onShow looks up that
 * button and swaps its listener for UpdateButtonClickListener, so each tap opens the update link
 * through the menu while the dialog stays open. The three fields are read by that listener.
 */
package com.aldaren.videomakerpro.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.WeakAlertDialog;

import unnamed.UpdateInfo;

class UpdateDialogShowListener
        implements DialogInterface.OnShowListener {
    final ActivityMainMenu menu;
    final WeakAlertDialog dialog;
    final UpdateInfo updateInfo;

    UpdateDialogShowListener(ActivityMainMenu menu,
                             WeakAlertDialog dialog, UpdateInfo updateInfo) {
        this.menu = menu;
        this.dialog = dialog;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            // The button is looked up on the stored dialog, not on the one passed in. A null
            // button or any error leaves the button as it was built.
            View btn = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (btn != null) {
                btn.setOnClickListener(new UpdateButtonClickListener(this));
            }
        } catch (Throwable e) {
        }
    }
}
