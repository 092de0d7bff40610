/*
 * Builds one ConfigBean per element of a JSON array from its name, icon, folder, count,
 * name_pattern and path_pattern fields, in that order.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the sticker categories of sticker.json.
 */
public class StickerJsonParser {

    /**
     * fileName: where the server's copy was kept; the JSON comes in through parse.
     */
    public StickerJsonParser(Context context, String fileName) {
    }

    /**
     * The categories read before any fault in the JSON.
     */
    public ArrayList<ConfigBean> parse(String json) {
        ArrayList<ConfigBean> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getString and getInt throw on a missing or wrongly typed field, which ends the
                // loop. For example, if the third element has no count, the first two categories
                // are returned.
                items.add(new ConfigBean(o.getString("name"), o.getString("icon"), o.getString("folder"),
                        o.getInt("count"), o.getString("name_pattern"), o.getString("path_pattern")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
