/*
 * Reads the bundled config.json as a JSON object.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the app's configuration from the bundled asset config.json.
 */
public final class AppConfigLoader {
    private AppConfigLoader() {
    }

    public static JSONObject load(Context context) {
        try {
            return new JSONObject(ConfigLoader.readAsset(context, "config.json"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
