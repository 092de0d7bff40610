/*
 * Reads count and the two URL format strings from a theme JSON object each time a getter is
 * called.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A numbered set of bundled overlay images, the filters or the themes of the home config: how
 * many there are, the URL format of each image (title) and of its thumbnail (subtitle), where %s
 * is the 1-based number.
 */
public class ThemeInfo {
    private final JSONObject json;

    public ThemeInfo(JSONObject json) {
        this.json = json;
    }

    public int getCount() {
        // A missing count reads as 0, meaning the set has no images.
        return json.optInt("count");
    }

    public String getTitleFormat() {
        return json.optString("title_format");
    }

    public String getSubtitleFormat() {
        return json.optString("subtitle_format");
    }
}
