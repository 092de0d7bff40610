/*
 * Each run takes an id from lastId and stays in running while its process lives. One reader thread
 * per run posts the output lines and the end of the run to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the FFmpeg library the app calls (no FFmpeg library is served): runs the system's
 * {@code ffmpeg} program with the given arguments. Each output line and the end of the run reach
 * the callback on the main thread; cancel ends the process.
 */
public final class FFmpegRunner {
    private static final AtomicLong lastId = new AtomicLong();
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FFmpegRunner() {
    }

    /** Starts ffmpeg and returns the id of the run, which {@link #cancel} takes. */
    public static long executeAsync(String[] args, FFmpegCallback callback) {
        long id = lastId.incrementAndGet();
        // -nostdin keeps the child process from reading standard input.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running.put(id, process);
            new Thread(() -> follow(id, process, callback)).start();
        } catch (IOException e) {
            end(id, callback, false, false, e.getMessage());
        }
        return id;
    }

    /** The same run as executeAsync; the callback hears it on the main thread. */
    public static long execute(String[] args, FFmpegCallback callback) {
        return executeAsync(args, callback);
    }

    public static void cancel(long executionId) {
        // Removing the run first lets follow see it as cancelled, so it reports only onFailure.
        Process process = running.remove(executionId);
        if (process != null) {
            process.destroy();
        }
    }

    // Reads ffmpeg's output line by line (its progress lines end in '\r') until the process ends
    private static void follow(long id, Process process, FFmpegCallback callback) {
        StringBuilder line = new StringBuilder();
        String last = "";
        int exitCode = -1;
        try (Reader in = new InputStreamReader(process.getInputStream())) {
            for (int c; (c = in.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    String text = last = line.toString();
                    mainHandler.post(() -> callback.onOutput(id, text));
                    line.setLength(0);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            last = String.valueOf(e.getMessage());
        }
        // A run that cancel removed already is told no more than its failure
        boolean cancelled = running.remove(id) == null;
        end(id, callback, cancelled, exitCode == 0 && !cancelled, cancelled ? "cancelled" : last);
    }

    private static void end(long id, FFmpegCallback callback, boolean cancelled, boolean success, String message) {
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess(id);
            } else {
                callback.onFailure(id, message);
            }
            if (!cancelled) {
                callback.onFinish(id);
                callback.onFinished(id);
            }
        });
    }
}
