package androidx.appcompat.mediapicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.StringUtils;

/**
 * Storage permission checks. Below Android 6.0 (M), permissions are granted at install, so
 * hasPermissions always passes there.
 */
public class PermissionHelper {
    /**
     * Check permission was already asked or not
     *
     * @param context     context
     * @param permissions requested permissions
     * @return is permission asked
     */
    private static boolean wasPermissionRequested(Context context, String[] permissions) {
        // Counts as requested only when a preference keyed by this permission set exists;
        // handlePermissionResult writes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PreferenceManager.getDefaultSharedPreferences(context).contains(permissionKey(permissions));
        return true;
    }

    /**
     * Mark permission was asked at least for one time
     *
     * @param context     context
     * @param permissions requested permissions
     */
    private static void markPermissionRequested(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putInt(permissionKey(permissions), 1).apply();
    }

    /**
     * Create preference key based on given permissions
     *
     * @param permissions requested permissions
     * @return key for permission
     */
    private static String permissionKey(String[] permissions) {
        // The key depends on the order of the permissions: the same two in reverse order give a
        // different key.
        final StringBuilder permission = new StringBuilder("p");
        for (String p : permissions) permission.append(p);
        return StringUtils.encode(permission.toString());
    }

    public static boolean isPermissionPermanentlyDenied(Activity activity, String[] permissions) {
        // Returns true below M, when any permission should show a rationale, or when the set was
        // never marked as requested.
        boolean isPermanentlyDenied = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            for (String permission : permissions) {
                isPermanentlyDenied = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (isPermanentlyDenied) break;
            }
        }
        return isPermanentlyDenied || !wasPermissionRequested(activity, permissions); //for first timer
    }

    /**
     * Check all required permissions are granted
     *
     * @param context     context
     * @param permissions requested permissions
     * @return the permissions are granted or not
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above an empty array counts as not granted, while below M it counts as
            // granted.
            if (permissions.length < 1) return false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * General handle permission process
     *
     * @param context      context
     * @param permissions  requested permissions
     * @param grantResults permission result
     * @return permission is granted or not
     */
    public static boolean handlePermissionResult(Context context, String[] permissions, int[] grantResults) {
        // The set is marked as requested even when the user denies it.
        markPermissionRequested(context, permissions);
        return allGranted(grantResults);
    }

    /**
     * Check all requested permissions are granted
     *
     * @param grantResults grant results for each permission
     * @return every permission is granted
     */
    private static boolean allGranted(int[] grantResults) {
        // An empty result, as from an interrupted request, counts as denied.
        if (grantResults.length < 1) return false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
