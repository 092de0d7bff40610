package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.ActivityUtils;

/**
 * An AlertDialog that is safe to show and dismiss late: it shows only while its activity is alive,
 * and a failing dismiss is ignored.
 */
public class WeakAlertDialog extends AlertDialog {
    protected WeakAlertDialog(Context context) {
        super(context);
    }

    public static void dismiss(WeakAlertDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void show() {
        Activity owner = getOwnerActivity();
        if (owner == null || ActivityUtils.isAlive(owner)) {
            super.show();
        }
    }

    /**
     * Sets the dialog up as AlertDialog.Builder does.
     */
    public static class Builder {
        private final Context context;
        private final WeakAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new WeakAlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setCustomTitle(View titleView) {
            dialog.setCustomTitle(titleView);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        /**
         * A list of items; a tap hands its index to the listener and closes the dialog.
         */
        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                listener.onClick(dialog, position);
                dialog.dismiss();
            });
            return setView(list);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(textId), listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public WeakAlertDialog create() {
            return dialog;
        }

        public WeakAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
