/*
 * Trims, then parses with Integer or Long. Any exception, including the one a null value causes,
 * yields the default. Example: " 42 " gives 42, while "4.2" or null gives the default.
 */
package unnamed;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public final class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
