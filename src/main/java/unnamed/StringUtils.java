/*
 * Null-tolerant string helpers around TextUtils and HtmlCompat, plus Base64 keys, file-name
 * cleaning and readable byte sizes.
 */
package unnamed;

import androidx.core.text.HtmlCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;

/**
 * The app's string helpers.
 */
public final class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean areEqual(String first, String second) {
        // Two nulls are equal; a null and a string are not.
        return TextUtils.equals(first, second);
    }

    /** Parses simple HTML (bold, colours, line breaks) into styled text. */
    public static Spanned fromHtml(String source) {
        return HtmlCompat.fromHtml(source == null ? "" : source, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** A key that is safe to use as a preference name. */
    public static String encode(String text) {
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops the trailing =, and NO_WRAP
        // keeps the result on one line.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /** A file name made from a path: every character that is not a letter, digit, dot or dash becomes '_'. */
    public static String toFileName(String path) {
        // For example, "a/b c.mp4" becomes "a_b_c.mp4".
        return path.replaceAll("[^A-Za-z0-9.\\-]", "_");
    }

    /** A file size for people: "512 B", "1.5 KB", "12.3 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // 1536 divides once to 1.5, giving "1.5 KB". TB is the last unit, so larger sizes stay in
        // TB. 1048575 stays in KB but rounds to "1024.0 KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
