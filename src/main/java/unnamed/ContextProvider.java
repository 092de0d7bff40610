/*
 * Supplies the application context from an ApplicationContextSource; getContext and getValue both
 * fetch it afresh on each call and pass it through ProviderChecks.checkNotNull before returning
 * it.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements Provider {

  private final ApplicationContextSource applicationContextProvider;


  public ContextProvider(ApplicationContextSource applicationContextProvider) {

    this.applicationContextProvider = applicationContextProvider;

  }

  public final Context getContext() {
    Context context = applicationContextProvider.getContext();
    ProviderChecks.checkNotNull(context);
    return context;
  }

  @Override
  public final Object getValue() {
    Context context = applicationContextProvider.getContext();
    ProviderChecks.checkNotNull(context);
    return context;
  }
}
