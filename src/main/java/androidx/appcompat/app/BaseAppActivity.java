package androidx.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.RemoteConfig;

/**
 * Base of the ad screens. On create, a screen whose shouldLoadAppConfig is true loads the app
 * config (loadAppConfig) and hands its values on (onAppConfigLoaded). Also holds the dialog and
 * exit hooks that the app's screens use, and the start hooks that a main screen calls once its
 * views are set: startUpdateCheck (app update check) and loadAndApplyConfig (the screen's own
 * config: loadScreenConfig loads it, applyScreenConfig applies it).
 */
public class BaseAppActivity extends GdprActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldLoadAppConfig()) {
            JSONObject config = loadAppConfig(this);
            if (config != null) {
                onAppConfigLoaded(new RemoteConfig(config));
            }
        }
    }

    /**
     * Whether this screen loads the app config.
     */
    protected boolean shouldLoadAppConfig() {
        return false;
    }

    /**
     * The app config; null: none.
     */
    public JSONObject loadAppConfig(Context context) {
        return null;
    }

    /**
     * Config values arrived: AppConfig answers from them from now on.
     */
    protected void onAppConfigLoaded(RemoteConfig config) {
        AppConfig.getInstance().update(config);
    }

    /**
     * Colours the dialog's negative button; the base keeps the theme's colour.
     */
    public void setNegativeButtonColor(AlertDialog dialog, int buttonNegativeColor) {
    }

    /**
     * Whether an exit request may close the screen at once: yes, unless it is the app's last one.
     */
    protected boolean canExitAtOnce() {
        return !isTaskRoot();
    }

    /**
     * Closes the screen on an exit request.
     */
    protected void closeOnExitRequest() {
        finish();
    }

    /**
     * Checks the store for an update of the app.
     */
    protected void startUpdateCheck() {
        checkForAppUpdate();
    }

    /**
     * Loads the screen's config (loadScreenConfig), then applies it (applyScreenConfig).
     */
    protected void loadAndApplyConfig() {
        loadScreenConfig();
        applyScreenConfig();
    }

    protected void loadScreenConfig() {
    }

    protected void applyScreenConfig() {
    }

    /**
     * The timed offer hook; the base offers nothing.
     */
    protected void showTimedOffer() {
    }

    /**
     * Offers the companion app; the base has none.
     */
    public void showPromoDialog() {
    }

    /**
     * Releases what the start hooks set up; the update listener goes with onDestroy already.
     */
    protected void releaseStartHooks() {
    }

    /**
     * Whether any of the texts is empty.
     */
    protected boolean isAnyEmpty(String[] texts) {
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
    public void openUpdateLink(String url) {
        AppUtil.openLink(this, url);
    }
}
