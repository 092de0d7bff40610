package androidx.appcompat.mediapicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import unnamed.R;

/**
 * Builders collect extras into one Bundle and start the picker only after the storage permissions
 * are granted.
 */
public final class MediaPicker {
    /**
     * Finishes activity with error result
     *
     * @param activity media picker activity
     */
    public static void finish(Activity activity) {
        // Result code 2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so callers must check
        // for it explicitly.
        finishWithResult(activity, 2);
    }

    /**
     * Finishes activity with given result code
     *
     * @param activity   media picker activity
     * @param resultCode result code for activity
     */
    public static void finishWithResult(Activity activity, int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    /**
     * Picker base class
     */
    public static class MediaPickerBuilder {
        /**
         * intent that starts the picker activity
         */
        Intent intent = new Intent();
        /**
         * all activity arguments
         */
        Bundle extras = new Bundle();
        /**
         * activity class that will be started with intent
         */
        Class<?> activityClass;
        /**
         * storage permissions required by the picker: from Android 13 on the media ones, since
         * the storage pair is never granted there
         */
        private final String permissions[] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO}
                : new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        MediaPickerBuilder() {
        }

        /**
         * Create intent for given context
         *
         * @param context application context
         * @return activity intent
         */
        private Intent createIntent(Context context) {
            // MediaPickerActivity is the default when no class was set. The same intent and extras
            // are reused on every call, so starting one builder twice carries the earlier extras
            // forward.
            intent.setClass(context, activityClass != null ? activityClass : MediaPickerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        /**
         * Shows settings permission dialog
         */
        private void showSettingsDialog(final Activity activity) {
            // The dialog cannot be cancelled and has only the settings button.
            new WeakAlertDialog.Builder(activity)
                    .setTitle(R.string.mp_dialog_title_permissions)
                    .setMessage(R.string.mp_dialog_message_grant_settings)
                    .setCancelable(false)
                    .setPositiveButton(R.string.mp_dialog_button_settings,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // This opens the app's details page in system settings,
                                        // where the user can grant denied permissions by hand. A
                                        // failure to start it is ignored.
                                        Intent intent = new Intent(Settings
                                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + activity.getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            })
                    .show();
        }

        /**
         * Prepare activity and info related with it
         *
         * @param activity media picker activity
         * @param clazz    to start with picker
         */
        public void start(@NonNull Activity activity, Class<?> clazz) {
            // The same class is used for both roles.
            startWithClasses(activity, clazz, clazz);
        }

        /**
         * Prepare activity and info related with it
         *
         * @param activity        activity
         * @param singlePickClass activity started with a single pick
         * @param multiPickClass  activity started with several picks
         */
        public void startWithClasses(@NonNull final Activity activity, Class<?> singlePickClass, Class<?> multiPickClass) {
            // The class extras are stored only when the permissions are already granted. If they
            // are not, nothing starts, and the caller must call again after the permission result
            // arrives.
            if (PermissionHelper.hasPermissions(activity, permissions)) {
                extras.putSerializable("CLASS_NAME_1", singlePickClass);
                extras.putSerializable("CLASS_NAME_2", multiPickClass);
                activity.startActivity(createIntent(activity));
            } else { //request permission otherwise
                // The system prompt is used when the "firstRequestPermission" key is missing or
                // PermissionHelper returns true; otherwise the user is sent to settings. The
                // caller receives the result under request code 9009.
                boolean noPermissionRequested = !PreferenceManager.getDefaultSharedPreferences(activity)
                        .contains("firstRequestPermission") || PermissionHelper.isPermissionPermanentlyDenied(activity, permissions);
                if (noPermissionRequested) {
                    // The key is kept from the first request on, so a later start leaves the
                    // choice to PermissionHelper.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean("firstRequestPermission", true).apply();
                    ActivityCompat.requestPermissions(activity, permissions, 9009);
                } else showSettingsDialog(activity);
            }
        }

        /**
         * Start for result activity
         *
         * @param activity    activity
         * @param requestCode result code
         */
        public void startForResult(@NonNull final Activity activity, int requestCode) {
            // This follows the same permission flow without the class extras. requestCode reaches
            // only startActivityForResult; the permission request always uses 9009.
            if (PermissionHelper.hasPermissions(activity, permissions)) {
                activity.startActivityForResult(createIntent(activity), requestCode);
            } else { //request permission otherwise
                boolean noPermissionRequested = !PreferenceManager.getDefaultSharedPreferences(activity)
                        .contains("firstRequestPermission") || PermissionHelper.isPermissionPermanentlyDenied(activity, permissions);
                if (noPermissionRequested) {
                    // The key is kept from the first request on, so a later start leaves the
                    // choice to PermissionHelper.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean("firstRequestPermission", true).apply();
                    ActivityCompat.requestPermissions(activity, permissions, 9009);
                } else showSettingsDialog(activity);
            }
        }
    }

    /**
     * Picker for images only
     */
    public final static class ImagePicker extends MediaPickerBuilder {
        public ImagePicker() {
            // OptionPickerActivity accepts only the values 1, 2 and 3 and finishes at once for any
            // other.
            extras.putInt("MEDIA_TYPES", 1);
        }

        /**
         * Finish activity after select
         *
         * @param finishActivity finish activity
         */
        public ImagePicker setFinishActivity(boolean finishActivity) {
            extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * Column count for grid layout
         *
         * @param columnCount column count
         */
        public ImagePicker setColumnCount(int columnCount) {
            extras.putInt("COLUMN_COUNT", columnCount);
            return this;
        }

        /**
         * Max count for selectable items
         *
         * @param maxCount maximum allowed count
         */
        public ImagePicker setMaxCount(int maxCount) {
            extras.putInt("MAX_COUNT", maxCount);
            return this;
        }

        /**
         * Show Selected items
         *
         * @param showSelected selected items
         */
        public ImagePicker setSelectedItems(ArrayList<String> showSelected) {
            extras.putStringArrayList("SELECTED_ITEMS", showSelected);
            return this;
        }

        /**
         * Show or not camera selection
         *
         * @param showCamera should be displayed
         */
        public ImagePicker setShowCamera(boolean showCamera) {
            extras.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        /**
         * Show or not multi selection
         *
         * @param showMultiSelected should be displayed
         */
        public ImagePicker setShowMultiSelected(boolean showMultiSelected) {
            extras.putSerializable("SHOW_MULTI_SELECTED", showMultiSelected);
            return this;
        }
    }

    /**
     * Picker for video only
     */
    public final static class VideoPicker extends MediaPickerBuilder {
        public VideoPicker() {
            extras.putInt("MEDIA_TYPES", 2);
        }

        /**
         * Finish activity after select
         *
         * @param finishActivity finish activity
         */
        public VideoPicker setFinishActivity(boolean finishActivity) {
            extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * Column count for grid layout
         *
         * @param columnCount column count
         */
        public VideoPicker setColumnCount(int columnCount) {
            extras.putInt("COLUMN_COUNT", columnCount);
            return this;
        }

        /**
         * Max count for selectable items
         *
         * @param maxCount maximum allowed count
         */
        public VideoPicker setMaxCount(int maxCount) {
            extras.putInt("MAX_COUNT", maxCount);
            return this;
        }
    }

    /**
     * Picker for audio only
     */
    public final static class AudioPicker extends MediaPickerBuilder {
        public AudioPicker() {
            extras.putInt("MEDIA_TYPES", 3);
        }

        /**
         * Finish activity after select
         *
         * @param finishActivity finish activity
         */
        public AudioPicker setFinishActivity(boolean finishActivity) {
            extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * Max count for selectable items
         *
         * @param maxCount maximum allowed count
         */
        public AudioPicker setMaxCount(int maxCount) {
            extras.putInt("MAX_COUNT", maxCount);
            return this;
        }

        /**
         * Show Selected items
         *
         * @param showSelected selected items
         */
        public AudioPicker setSelectedItems(ArrayList<String> showSelected) {
            extras.putStringArrayList("SELECTED_ITEMS", showSelected);
            return this;
        }

        /**
         * Show or not multi selection
         *
         * @param showMultiSelected should be displayed
         */
        public AudioPicker setShowMultiSelected(boolean showMultiSelected) {
            extras.putSerializable("SHOW_MULTI_SELECTED", showMultiSelected);
            return this;
        }
    }
}
