/*
 * Reads bundled asset files as UTF-8 text. One path parses a file as the PromoInfo home config;
 * the other returns the raw text for a numeric id resolved through ConfigHelper. Failures come
 * back as null rather than as exceptions.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's server data. The server is not there: the data of each key is the bundled asset
 * of that name (see ConfigHelper).
 */
public class ConfigLoader {
    private final Context context;

    /**
     * cacheFile: where the server's copy was kept; the bundled assets stand for it here.
     */
    public ConfigLoader(Context context, String cacheFile) {
        this.context = context;
    }

    /**
     * The home config of the key; null when it cannot be read.
     */
    public PromoInfo load(String key, boolean force) {
        try {
            // Catching Exception covers both a missing asset and text that is not valid JSON.
            return new PromoInfo(new JSONObject(readAsset(context, key)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the data with the id; null when it cannot be read.
     */
    public static String load(Context context, int id) {
        try {
            return readAsset(context, ConfigHelper.getConfigKey(context, id));
        } catch (IOException e) {
            return null;
        }
    }

    static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are collected before decoding, so a multibyte character split across 4 KB
            // reads still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
