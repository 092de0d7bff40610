/*
 * Formats millisecond times as zero-padded strings, using Locale.US so the digits are always
 * ASCII.
 */
package unnamed;

import java.util.Locale;

/**
 * Times as FFmpeg reads them, and as the trim dialog shows them.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * A time in ms as hh:mm:ss.mmm, for example 83500 as 00:01:23.500.
     */
    public static String formatTime(int ms) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** A time in ms as mm:ss, for example 83500 as 01:23. */
    public static String format(long ms) {
        // Minutes are not wrapped into hours; for example, 3700000 ms gives 61:40.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
