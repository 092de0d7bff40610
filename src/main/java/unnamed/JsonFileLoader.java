/*
 * Turns a JSON array of effect objects into EffectItem instances, kept in array order. parse does
 * the whole job, and the constructor keeps nothing.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the effects of theme.json.
 */
public class JsonFileLoader {

    /**
     * fileName: where the server's copy was kept; the JSON comes in through parse.
     */
    public JsonFileLoader(Context context, String fileName) {
    }

    /**
     * The effects read before any fault in the JSON.
     */
    public ArrayList<EffectItem> parse(String json) {
        ArrayList<EffectItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // name and icon are required: a missing one throws, which ends the loop with the
                // earlier effects kept and the error only printed.
                items.add(new EffectItem(o.getString("name"), o.getString("icon")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
