/*
 * Holds two mutable static ad counts, which default to 100 and 10.
 */
package unnamed;

/**
 * Ad counts that the home config sets.
 */
public final class AdSettings {
    public static int adCountLimit = 100;
    public static int adCountStep = 10;

    private AdSettings() {
    }
}
