/*
 * Turns printed times into progress; every other hook is an empty default.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the FFmpeg library's run callback (see {@link FFmpegRunner}); every hook does
 * nothing until overridden. The end of a run is told under each name the app uses: onSuccess or
 * onFailure, then onFinish and onFinished. A cancelled run hears only onFailure.
 */
public abstract class FFmpegCallback {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /** A line ffmpeg printed: the media time it reached ("time=00:00:01.50") goes to onProgress in ms. */
    public void onOutput(long executionId, String line) {
        Matcher m = TIME.matcher(line);
        if (m.find()) {
            // "time=00:01:02.50" gives 62.5 s, which is passed on as 62500 ms.
            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                    + Double.parseDouble(m.group(3));
            onProgress(executionId, (int) (seconds * 1000));
        }
    }

    public void onProgress(long executionId, int timeMs) {
    }

    public void onSuccess(long executionId) {
    }

    public void onFailure(long executionId, String message) {
    }

    public void onFinish(long executionId) {
    }

    public void onFinished(long executionId) {
    }
}
