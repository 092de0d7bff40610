/*
 * Dependency-injection factory that makes an AppContextHolder from an Application. get() pulls the
 * Application from the injected provider on each call and hands it to provide(), which constructs
 * a new holder every time.
 */
package unnamed;

import android.app.Application;

public final class AppObjectFactory implements Factory<AppContextHolder> {

  private final Provider<Application> applicationProvider;

  public AppObjectFactory(Provider<Application> applicationProvider) {

    this.applicationProvider = applicationProvider;
  }

  public static AppObjectFactory create(Provider<Application> applicationProvider) {
    return new AppObjectFactory(applicationProvider);
  }

  public static AppContextHolder provide(Application application) {
    return new AppContextHolder(application);
  }

  @Override
  public AppContextHolder get() {
    return provide(applicationProvider.get());
  }
}
