/*
 * Holds a shared public scale factor that starts at 4; ensureMinScale restores 4 whenever it falls
 * below 2.
 */
package unnamed;

public class ScaleConfig {
    public static float scale = 4;

    public static void ensureMinScale() {
        if (scale < 2) {
            resetScale();
        }
    }

    static void resetScale() {
        scale = 4;
    }

    public static void setScale(float scale) {
        if (scale >= 2) {
            ScaleConfig.scale = scale + 1;
        }
    }

}
