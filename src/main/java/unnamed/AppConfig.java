/*
 * Holds the app's config values in one process-wide instance. update swaps in the whole
 * RemoteConfig, and every read goes through its string getValue.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The app-wide settings: the values the config brings (BaseAppActivity hands them in through
 * update), and the name of the folder the videos are saved in.
 */
public final class AppConfig {
    /** Folder of the saved videos, under the movies folder. */
    public static final String OUTPUT_FOLDER = "VideoMaker";
    /** Most photos the picker takes when the caller gives no number. */
    public static int defaultMaxImages = 30;

    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * With a non-null starting value, reads can run before update is called.
     */
    private RemoteConfig values = new RemoteConfig(new JSONObject());

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void update(RemoteConfig config) {
        values = config;
    }

    public boolean getBoolean(String key, boolean defValue) {
        // The value is parsed as text: only "true", in any case, gives true, so "1" or "yes" reads
        // as false; the default goes in as "true" or "false".
        return Boolean.parseBoolean(values.getValue(key, String.valueOf(defValue)));
    }

    /**
     * The splash then shows its ad as soon as one is ready, instead of after its minimum wait.
     */
    public boolean isAdDelayDisabled() {
        return getBoolean("DISABLE_AD_DELAY", false);
    }
}
