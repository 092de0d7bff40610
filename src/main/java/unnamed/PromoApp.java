package unnamed;

import org.json.JSONObject;

/**
 * An app of the promoted-apps list.
 */
public class PromoApp implements AppLinkItem {
    private final JSONObject json;

    public PromoApp(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    @Override
    public String getPackageName() {
        return json.optString("package");
    }

    @Override
    public String getLink() {
        return json.optString("link");
    }
}
