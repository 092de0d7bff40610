/*
 * Builds a feedback subject that carries the installed version name, and opens a mail composer to
 * a given address. Both helpers are static and swallow their failures, so callers get no sign when
 * the version or a mail app is missing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Writes a mail to the app's support address.
 */
public final class EmailHelper {
    private EmailHelper() {
    }

    /**
     * For example "Feedback: Video Maker 2.1.1".
     */
    public static String buildSubject(Context context, String appName) {
        // Stays empty if the package lookup throws, so the subject then ends at the app name with
        // no trailing space.
        String version = "";
        try {
            version = " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "Feedback: " + appName + version;
    }

    /**
     * Opens the mail app on a new mail; without a mail app nothing happens.
     */
    public static void send(Context context, String address, String subject) {
        // ACTION_SENDTO with a mailto URI is answered by apps that handle mail; the address is
        // also put in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
