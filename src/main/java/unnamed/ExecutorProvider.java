/*
 * Holds three executors given at construction, one each for blocking, lightweight CPU and
 * background work, and returns them unchanged.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ExecutorProvider {

  private final Executor blockingExecutor;
  private final Executor cpuExecutor;

  private final Executor backgroundExecutor;

  /**
   * Each executor is fixed for the life of the provider; the annotations tag which kind each
   * argument must be.
   */
  public ExecutorProvider(
      @Blocking Executor blockingExecutor,
      @Lightweight Executor cpuExecutor,
      @Background Executor backgroundExecutor) {
    this.blockingExecutor = blockingExecutor;
    this.cpuExecutor = cpuExecutor;
    this.backgroundExecutor = backgroundExecutor;
  }

  @Lightweight
  public Executor getCpuExecutor() {
    return cpuExecutor;
  }

  @Background
  public Executor getBackgroundExecutor() {
    return backgroundExecutor;
  }

  @Blocking
  public Executor getBlockingExecutor() {
    return blockingExecutor;
  }
}
