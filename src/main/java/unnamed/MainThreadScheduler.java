/*
 * Exposes a scheduler bound to a Handler on the main Looper; the holder class creates it only when
 * the Callable given to SchedulerHooks.initMainThreadScheduler runs, and each getMainThread call
 * passes the stored scheduler through SchedulerHooks.onMainThreadScheduler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainThreadScheduler {

  private static final class MainThreadHolder {
    static final Scheduler scheduler =
        new HandlerScheduler(new Handler(Looper.getMainLooper()));
  }

  private static final Scheduler mainThread =
          SchedulerHooks.initMainThreadScheduler(
                  new Callable<Scheduler>() {
                    @Override
                    public Scheduler call() throws Exception {
                      return MainThreadHolder.scheduler;
                    }
                  });

  public static Scheduler getMainThread() {
       return SchedulerHooks.onMainThreadScheduler(mainThread);
  }
}
