/*
 * Reads a promoted app's text, images, package and link from its JSON object, and each getter
 * returns an empty string when its key is missing. The package and link answer AppLinkItem.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A promoted app: in the popup and exit dialogs, and in the promoted-apps list.
 */
public class PromoItem implements AppLinkItem {
    private final JSONObject json;

    public PromoItem(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPublisher() {
        return json.optString("publisher");
    }

    public String getBody() {
        return json.optString("body");
    }

    /**
     * The keys differ from the method names: icon and cover hold the URLs.
     */
    public String getIconUrl() {
        return json.optString("icon");
    }

    public String getCoverUrl() {
        return json.optString("cover");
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
