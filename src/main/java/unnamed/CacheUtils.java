/*
 * Reads and writes UTF-8 text files in the app's cache directory and fetches text over HTTP.
 * Either source can then be parsed into a JSONObject. Both reading paths end in readStream, which
 * drains and closes the stream it is given. Every failure is turned into a null return;
 * getCacheLastModified returns 0 when the file is missing. writeCache only prints its error.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CacheUtils {
   public static String readCache(Context context, String fileName) {
      try {
         // The cache directory is created before the File is built, so a fresh or cleared cache
         // reads as a missing file rather than an error.
         ensureCacheDir(context);
         File file = new File(context.getCacheDir(), fileName);
         if (file.exists() && file.canRead()) {
            return readStream(new FileInputStream(file), 1024);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static String fetchUrl(String url) {
      try {
         HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
         connection.setDoInput(true);
         connection.setReadTimeout(15000);
         connection.setConnectTimeout(15000);
         connection.connect();
         // Only status 200 counts as success; a 204 or a 304 also yields null.
         if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return readStream(connection.getInputStream(), 1024);
         } else {
            return null;
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static JSONObject readCacheJson(Context context, String fileName) {
      try {
         String content = readCache(context, fileName);
         // A missing or empty file returns null here, instead of letting the JSONObject
         // constructor throw on an empty string.
         if (TextUtils.isEmpty(content)) {
            return null;
         } else {
            return new JSONObject(content);
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static JSONObject fetchJson(String url) {
      try {
         String body = fetchUrl(url);
         if (TextUtils.isEmpty(body)) {
            return null;
         } else {
            return new JSONObject(body);
         }
      } catch (Throwable e) {
         return null;
      }
   }

   public static long getCacheLastModified(Context context, String key) {
      File file = new File(context.getCacheDir(), key);
      // A missing file reports 0, which compares as older than any real timestamp.
      return file.exists() ? file.lastModified() : 0L;
   }

   public static void ensureCacheDir(Context context) {
      if (!context.getCacheDir().exists()) {
         context.getCacheDir().mkdirs();
      }

   }

   public static void writeCache(Context context, String content, String fileName) {
      FileOutputStream stream = null;
      try {
         ensureCacheDir(context);
         // FileOutputStream without the append flag replaces any earlier content of the file.
         stream = new FileOutputStream(new File(context.getCacheDir(), fileName));
         stream.write(content.getBytes("utf-8"));
         stream.flush();
      } catch (Throwable e) {
         try {
            e.printStackTrace();
         } finally {
            // The stream is closed on the failure path here and after a successful flush below.
            // Either way it is closed exactly once.
            IoUtils.closeOutput(stream);
         }
         return;
      }
      IoUtils.closeOutput(stream);
   }

   /**
    * Takes ownership of the stream and closes it in every case. Callers must not reuse it
    * afterwards.
    */
   public static String readStream(InputStream stream, int bufferSize) {
      char[] buffer = new char[bufferSize];
      StringBuilder builder = new StringBuilder();
      Reader reader = null;

      try {
         reader = new InputStreamReader(stream, "UTF-8");

         // A read error returns null rather than the text read so far.
         for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
            builder.append(buffer, 0, read);
         }
      } catch (Throwable e) {
         return null;
      } finally {
         IoUtils.closeReader(reader);
         IoUtils.closeInput(stream);
      }

      return builder.toString();
   }
}
