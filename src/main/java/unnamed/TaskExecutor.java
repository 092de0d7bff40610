/*
 * Process-wide single-thread executor: tasks run one at a time in the order they were submitted,
 * never in parallel.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs long jobs (such as saving a video) one after another on a background thread.
 */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * Nothing here shuts this executor down, so its thread stays available for later tasks.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
