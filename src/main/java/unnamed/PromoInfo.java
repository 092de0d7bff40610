/*
 * Wraps the config JSON read-only, with each getter reading one key through org.json's opt
 * methods, so a missing key never throws. Missing strings come back empty, booleans false and
 * counts 0. Nested sections come back null when absent or not an object, so callers must check
 * them.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The home config: the promo strip, the popup and exit promos, the update notice, the ad counts,
 * the photo-editor promo action and the editor's filters and themes.
 */
public class PromoInfo {
    private final JSONObject json;

    public PromoInfo(JSONObject json) {
        this.json = json;
    }

    public String getPromoPackage() {
        return json.optString("promo_package");
    }

    public boolean isPromoVisible() {
        return json.optBoolean("promo_visible");
    }

    public String getPromoTitle() {
        return json.optString("promo_title");
    }

    public String getPromoDesc() {
        return json.optString("promo_desc");
    }

    public String getPromoImage() {
        return json.optString("promo_image");
    }

    /**
     * Shortest time between two popup promos, in ms.
     */
    public int getShowInterval() {
        return json.optInt("show_interval");
    }

    public int getAdCountLimit() {
        return json.optInt("ad_count_limit");
    }

    public int getAdCountStep() {
        return json.optInt("ad_count_step");
    }

    public UpdateInfo getUpdateInfo() {
        JSONObject update = json.optJSONObject("update");
        return update != null ? new UpdateInfo(update) : null;
    }

    public PromoItem getPopupPromo() {
        return promo("popup_promo");
    }

    public PromoItem getExitPromo() {
        return promo("exit_promo");
    }

    public PromoAction getAction() {
        JSONObject action = json.optJSONObject("action");
        return action != null ? new PromoAction(action) : null;
    }

    public EditorAppInfo getEditorApp() {
        JSONObject editor = json.optJSONObject("editor_app");
        return editor != null ? new EditorAppInfo(editor) : null;
    }

    /**
     * Where the downloadable content lives; the themes are offered only when it is set.
     */
    public String getContent() {
        // Passes null as the fallback, so unlike the other strings a missing key gives null rather
        // than an empty string.
        return json.optString("content", null);
    }

    public ThemeInfo getFilterInfo() {
        return info("filter_info");
    }

    public ThemeInfo getThemeInfo() {
        return info("theme_info");
    }

    /**
     * Filters and themes share the ThemeInfo shape, read from their own sub-objects.
     */
    private ThemeInfo info(String name) {
        JSONObject info = json.optJSONObject(name);
        return info != null ? new ThemeInfo(info) : null;
    }

    /**
     * Popup and exit promos are both plain PromoItem objects, and a new wrapper is built on every
     * call.
     */
    private PromoItem promo(String name) {
        JSONObject promo = json.optJSONObject(name);
        return promo != null ? new PromoItem(promo) : null;
    }
}
