package androidx.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.RemoteConfig;

/**
 * Base of the ad screens. On create, a screen whose a3 is true loads the app config (h1) and
 * hands its values on (r1). Also holds the dialog and exit hooks that the app's screens use, and
 * the start hooks that a main screen calls once its views are set: f1 (app update check) and p0
 * (the screen's own config: s1 loads it, t1 applies it).
 */
public class BaseAppActivity extends GdprActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (a3()) {
            JSONObject config = h1(this);
            if (config != null) {
                r1(new RemoteConfig(config));
            }
        }
    }

    /**
     * Whether this screen loads the app config.
     */
    protected boolean a3() {
        return false;
    }

    /**
     * The app config; null: none.
     */
    public JSONObject h1(Context context) {
        return null;
    }

    /**
     * Config values arrived: AppConfig answers from them from now on.
     */
    protected void r1(RemoteConfig config) {
        AppConfig.getInstance().update(config);
    }

    /**
     * Colours the dialog's negative button; the base keeps the theme's colour.
     */
    public void o1(AlertDialog dialog, int buttonNegativeColor) {
    }

    /**
     * Whether an exit request may close the screen at once: yes, unless it is the app's last one.
     */
    protected boolean l1() {
        return !isTaskRoot();
    }

    /**
     * Closes the screen on an exit request.
     */
    protected void q1() {
        finish();
    }

    /**
     * Checks the store for an update of the app.
     */
    protected void f1() {
        checkForAppUpdate();
    }

    /**
     * Loads the screen's config (s1), then applies it (t1).
     */
    protected void p0() {
        s1();
        t1();
    }

    protected void s1() {
    }

    protected void t1() {
    }

    /**
     * The timed offer hook; the base offers nothing.
     */
    protected void n1() {
    }

    /**
     * Offers the companion app; the base has none.
     */
    public void showPromoDialog() {
    }

    /**
     * Releases what the start hooks set up; the update listener goes with onDestroy already.
     */
    protected void W1() {
    }

    /**
     * Whether any of the texts is empty.
     */
    protected boolean k1(String[] texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the update link of the app.
     */
    public void i1(String url) {
        AppUtil.openLink(this, url);
    }
}
