/*
 * An ad request counts as empty only when its identifier is null.
 */
package unnamed;

/**
 * Checks on ad requests.
 */
public final class AdRequestUtils {
    private AdRequestUtils() {
    }

    public static boolean isEmpty(AdIdentifier adIdentifier) {
        return adIdentifier == null;
    }
}
