/*
 * Reads the editor's package name and minimum version from a JSON object. Missing keys give
 * org.json's defaults instead of throwing, and the no-argument form wraps an empty object.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The external photo-editor app the home config names, and the lowest version of it that works.
 */
public class EditorAppInfo {
    private final JSONObject json;

    public EditorAppInfo() {
        this(new JSONObject());
    }

    public EditorAppInfo(JSONObject json) {
        this.json = json;
    }

    public String getPackageName() {
        return json.optString("package");
    }

    public int getMinVersion() {
        return json.optInt("min_version");
    }
}
