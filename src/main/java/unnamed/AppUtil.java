/*
 * Launches store pages, developer listings and links through ACTION_VIEW intents, and logs promo
 * clicks to analytics. Every launch goes through view, which reports whether an activity took the
 * intent, so the market-scheme launches can fall back to the web store when no store app handles
 * them.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens links and store pages.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /**
     * Logs a promo_app_click event whose package parameter names the tapped app.
     */
    public static void recordClick(Context context, String packageName) {
        Bundle params = new Bundle();
        params.putString("package", packageName);
        AdAnalytics.logEventWithParams(context, "promo_app_click", params);
    }

    /**
     * The store app's page of the package, or the web store when no store app is there.
     */
    public static void openMarket(Context context, String packageName) {
        // A false result here means no activity handled the market URI; the result of the web
        // fallback is ignored.
        if (!view(context, "market://details?id=" + packageName)) {
            view(context, getStoreLink(packageName));
        }
    }

    /**
     * The web store page of the package.
     */
    public static String getStoreLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * The text shared along with a video: the app's web store page.
     */
    public static String getShareText(String packageName) {
        return getStoreLink(packageName);
    }

    /**
     * The store's list of the developer's apps.
     */
    public static void openDeveloperPage(Context context, String developer) {
        if (!view(context, "market://search?q=pub:" + developer)) {
            view(context, "https://play.google.com/store/apps/developer?id=" + developer);
        }
    }

    /**
     * Any installed package answers getPackageInfo; only NameNotFoundException counts as absent.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installed version code of the package, or def when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName, int def) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static void openLink(Context context, String url) {
        // TextUtils.isEmpty covers both null and empty, and either one makes the call a no-op.
        if (!TextUtils.isEmpty(url)) {
            view(context, url);
        }
    }

    private static boolean view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context other than an activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException becomes false; any other launch error propagates to the
        // caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
