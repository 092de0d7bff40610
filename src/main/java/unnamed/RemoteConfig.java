/*
 * Read-only string lookup over a config JSON object.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The app's configuration values, read from the config JSON.
 */
public class RemoteConfig {
    private final JSONObject values;

    public RemoteConfig(JSONObject values) {
        this.values = values;
    }

    public String getValue(String key, String defValue) {
        // A missing key gives defValue. A present value that is not a string comes back as its
        // text; for example, the number 3 comes back as "3".
        return values.has(key) ? values.optString(key, defValue) : defValue;
    }
}
