/*
 * Two static fields shared across the app; nothing in this class sets them.
 */
package unnamed;

/**
 * Screen size values the editor's music list takes its track limit from; 0 until a screen sets
 * them, which gives the list its default limit.
 */
public final class ScreenUtils {
    public static int widthValue;
    public static int heightValue;

    private ScreenUtils() {
    }
}
