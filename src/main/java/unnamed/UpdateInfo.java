/*
 * Exposes the fields of an update JSON object through typed getters that read the object on every
 * call. Because they use org.json's opt methods, missing keys give defaults instead of throwing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The update notice of the home config: the newest version, its texts and link, and whether it
 * must be installed.
 */
public class UpdateInfo {
    /**
     * Kept as given; no key is read or checked in the constructor.
     */
    private final JSONObject json;

    public UpdateInfo(JSONObject json) {
        this.json = json;
    }

    public String getUpdateTitle() {
        // An empty string when "title" is missing; the other string getters behave the same way.
        return json.optString("title");
    }

    public String getUpdateMessage() {
        return json.optString("message");
    }

    public String getUpdateUrl() {
        return json.optString("url");
    }

    /**
     * Whether the timed premium offer runs.
     */
    public boolean isReminderEnabled() {
        // False when "reminder" is missing; isForceUpdate does the same for "force_update".
        return json.optBoolean("reminder");
    }

    public int getVersionCode() {
        // 0 when "version_code" is missing.
        return json.optInt("version_code");
    }

    public String getNotice() {
        return json.optString("notice");
    }

    public boolean isForceUpdate() {
        return json.optBoolean("force_update");
    }

    /**
     * The package to install; the app's own package for an update of this app.
     */
    public String getTargetPackage() {
        return json.optString("target_package");
    }
}
