package unnamed;

abstract class ManagedTask implements Runnable {

    private final TaskContext pool;

    /**
     * Creates a task that runs with the given context attached.
     * @param  pool context attached while the task runs
     */
    protected ManagedTask(final TaskContext pool) {
        this.pool = pool;
    }

    public abstract void doWork();

    /**
     * Final so subclasses cannot skip attach or detach. detach gets the handle returned by attach,
     * even when doWork throws.
     */
    @Override
    public final void run() {
        final TaskContext handle = pool.attach();
        try {
            doWork();
        } finally {
            pool.detach(handle);
        }
    }
}
