/*
 * A PromoItem under its own type for the list adapter; it reads the same JSON keys.
 */
package unnamed;

import org.json.JSONObject;

/**
 * An app of the promoted-apps list: a promo item as the list shows it.
 */
public class PromoApp extends PromoItem {

    public PromoApp(JSONObject json) {
        super(json);
    }
}
