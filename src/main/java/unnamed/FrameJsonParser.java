/*
 * Turns a JSON array of category objects into FrameCategory instances, kept in array order. parse
 * does the whole job, and the constructor keeps nothing.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the photo-frame categories of frames.json.
 */
public class FrameJsonParser {

    /**
     * fileName: where the server's copy was kept; the JSON comes in through parse.
     */
    public FrameJsonParser(Context context, String fileName) {
    }

    /**
     * The categories read before any fault in the JSON.
     */
    public ArrayList<FrameCategory> parse(String json) {
        ArrayList<FrameCategory> items = new ArrayList<>();
        try {
            // The input must be a top-level array; anything else throws here and the list comes
            // back empty.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Every key is required: getString and getInt throw JSONException on a missing or
                // wrongly typed key, which ends the loop with the earlier categories kept.
                items.add(new FrameCategory(o.getString("name"), o.getString("icon"), o.getInt("count"),
                        o.getString("name_format"), o.getString("data_format"), o.getInt("item_count"),
                        o.getString("item_position")));
            }
        } catch (Exception e) {
            // The error is only printed, so callers cannot tell a fault from a short list.
            e.printStackTrace();
        }
        return items;
    }
}
