/*
 * Reads two optional keys of a JSON object. The no-argument constructor gives an action that is
 * off with an empty url, and missing keys do the same.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Where the photo-editor promo leads, when it is on.
 */
public class PromoAction {
    private final JSONObject json;

    public PromoAction() {
        this(new JSONObject());
    }

    public PromoAction(JSONObject json) {
        this.json = json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
