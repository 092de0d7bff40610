/*
 * Supplies a SourceModel from an AppModule and an Application provider. get fetches the
 * Application again on each call and passes it to the static provideInstance. provideInstance asks
 * the module for the model and passes the result through rp1.e. create is a static shortcut to the
 * constructor.
 */
package unnamed;

import android.app.Application;

public final class ProvideAppScopedFactory implements Factory<SourceModel> {
    private final AppModule appModule;

    private final Provider<Application> applicationProvider;

  public ProvideAppScopedFactory(
      AppModule appModule, Provider<Application> applicationProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SourceModel get() {
    return provideInstance(appModule, applicationProvider.get());
  }

  public static ProvideAppScopedFactory create(
      AppModule appModule, Provider<Application> applicationProvider) {
    return new ProvideAppScopedFactory(appModule, applicationProvider);
  }

  public static SourceModel provideInstance(
      AppModule appModule, Application application) {
    return rp1.e(appModule.provideSourceModel(application));
  }
}
