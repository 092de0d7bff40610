/*
 * Initializes AdsInitializer at application start; prepareActivity registers and refreshes it with
 * each AdActivity's context.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AdApplication extends BaseApplication {
    static void prepareActivity(Context context) {
        AdsInitializer.register(context);
        AdsInitializer.refresh(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsInitializer.initialize(this);
    }
}
