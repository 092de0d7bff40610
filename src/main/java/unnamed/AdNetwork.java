package unnamed;

import java.util.Locale;

/**
 * The ad networks the framework knows. NONE marks a result that no network produced.
 */
public enum AdNetwork {
    NONE, ADM, MAD, FAN;

    /**
     * Gives the lowercase name, e.g. ADM gives "adm", for log lines and event names.
     */
    public String getLabel() {
        return name().toLowerCase(Locale.US);
    }
}
