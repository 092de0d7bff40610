/*
 * Turns the promoted-apps JSON text into PromoApp objects, one per array element.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the promoted-apps list, a JSON array of apps.
 */
public class PromoJsonReader {

    /**
     * fileName: where the server's copy was kept; the text comes from ConfigLoader here.
     */
    public PromoJsonReader(Context context, String fileName) {
    }

    /**
     * The apps in the text; none when it cannot be read.
     */
    public List<PromoApp> parse(String json) {
        // Apps parsed before a bad element stay in this list, so a failure partway through returns
        // the ones read so far rather than an empty list.
        List<PromoApp> apps = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                apps.add(new PromoApp(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        return apps;
    }
}
