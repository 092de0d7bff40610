package androidx.appcompat.app;

import android.app.Application;

/**
 * The framework's application, under AdApplication.
 */
public class BaseApplication extends Application {
}
