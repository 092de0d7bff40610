package unnamed;

import android.content.Context;

/**
 * Stand-in for the second FFmpeg library the app calls (under short names): a(context) gives the
 * runner, b() is its set-up call (the system's ffmpeg needs none), and a(args, handler) runs ffmpeg
 * through {@link FFmpegRunner}, handing each output line to handler.b(line) and the end of the run
 * to handler.b().
 */
public class agq {
    private static final agq instance = new agq();

    public static agq a(Context context) {
        return instance;
    }

    public void b() {
    }

    public void a(String[] args, agm handler) {
        FFmpegRunner.executeAsync(args, new FFmpegCallback() {
            @Override
            public void onOutput(long executionId, String line) {
                handler.b(line);
            }

            @Override
            public void onFinished(long executionId) {
                handler.b();
            }
        });
    }
}
