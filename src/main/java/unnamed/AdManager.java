/*
 * Holds one process-wide session flag. initialize is synchronized, so only the first call, from
 * any thread, resets the reload waits.
 */
package unnamed;

/**
 * The ad session of this process. The first screen starts it with no reload waits left over.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private boolean initialized;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            new AdLoadThrottle().reset();
        }
    }
}
