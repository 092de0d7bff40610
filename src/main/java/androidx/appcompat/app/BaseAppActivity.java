package androidx.appcompat.app;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.RemoteConfig;

/**
 * Base of the ad screens. On create, a screen whose a3 is true loads the app config (h1) and
 * hands its values on (r1). Also holds the dialog and exit hooks that the app's screens use.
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
}
