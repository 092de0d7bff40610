package com.aldaren.videomakerpro.activity;

import android.view.View;

/**
 * Each tap sends the update URL to the menu's openUpdateLink. This listener never dismisses the dialog.
 */
class UpdateButtonClickListener implements View.OnClickListener {
    final UpdateDialogShowListener listener;

    UpdateButtonClickListener(UpdateDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.menu.openUpdateLink(listener.updateInfo.getUpdateUrl());
    }
}
