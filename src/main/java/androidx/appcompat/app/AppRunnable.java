/*
 * Runnable wrapper that runs the task only when it is non-null and either no activity was given or
 * ActivityUtils reports that activity alive.
 */
package androidx.appcompat.app;

import android.app.Activity;

import unnamed.ActivityUtils;

@Deprecated
class AppRunnable implements Runnable {
    private final Activity activity;
    private final Runnable runnable;

    public AppRunnable(Runnable runnable) {
        this(null, runnable);
    }

    @Override
    public void run() {
        if (this.runnable != null && (this.activity == null || ActivityUtils.isAlive(this.activity))) {
            this.runnable.run();
        }

    }

    public AppRunnable(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }
}
