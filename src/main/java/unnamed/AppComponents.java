/*
 * Assembles a dependency graph that ends in a ViewModel. AppComponentBuilder collects the modules,
 * and build checks that the core and app modules were set and creates the data module itself.
 * AppComponentImpl then wires every provider once, in its constructor. The providers are built in
 * dependency order, so each factory receives providers that already exist. getComponent just asks
 * the last of them, viewModelProvider, for its value.
 */
package unnamed;

import android.app.Application;

import java.util.Map;

public final class AppComponents {
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        private CoreModule coreModule;

        private DataModule dataModule;

        private AppModule appModule;

        /**
         * The core module must have been set. The data module is filled in here because the
         * builder has no setter for it. The app module must also have been set. A missing required
         * module is reported through NullChecks.checkBuilderRequirement before any provider is
         * built.
         */
        public AppComponent build() {
            NullChecks.checkBuilderRequirement(coreModule, CoreModule.class);
            if (dataModule == null) {
                this.dataModule = new DataModule();
            }
            NullChecks.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(coreModule, dataModule, appModule);
        }

        /**
         * Rejects null through NullChecks.checkNotNull before storing the module, and returns the
         * builder so calls can be chained.
         */
        public AppComponentBuilder setCoreModule(CoreModule module) {
            this.coreModule = NullChecks.checkNotNull(module);
            return this;
        }

        public AppComponentBuilder setAppModule(AppModule module) {
            this.appModule = NullChecks.checkNotNull(module);
            return this;
        }

        private AppComponentBuilder() {
        }
    }

    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl self = this;

        private Provider<ConfigModel> configProvider;

        private Provider<Map<String, Provider<ViewStyle>>> pageLoaderMapProvider;

        private Provider<Application> applicationProvider;

        private Provider<NetworkModule> networkProvider;

        private Provider<com.bumptech.glide.g> imageLoaderProvider;

        private Provider<CacheModel> cacheProvider;

        private Provider<ResourceProvider> resourceProvider;

        private Provider<HelperModel> helperProvider;

        private Provider<SchedulerModel> schedulerProvider;

        private Provider<ViewModel> viewModelProvider;

        /**
         * Order matters here because each factory receives the provider fields by value, so a
         * field must be assigned before it is passed on. Moving the imageLoaderProvider line above
         * networkProvider, for example, would hand it a null. The view model depends on nearly
         * every other provider, so it comes last.
         */
        private void initialize(final CoreModule coreModule, final DataModule dataModule,
                                final AppModule appModule) {
            this.configProvider = SingletonProviders.of(CoreModuleConfigFactory.create(coreModule));
            this.pageLoaderMapProvider = new MapProvider(appModule);
            this.applicationProvider = new ApplicationProvider(appModule);
            this.networkProvider = SingletonProviders.of(NetworkModuleFactory.create());
            // The image loader depends on the data module and on the application and network
            // providers, and cacheProvider below depends on it in turn.
            this.imageLoaderProvider = SingletonProviders.of(ImageLoaderFactory.create(dataModule, this.applicationProvider, networkProvider));
            this.cacheProvider = SingletonProviders.of(CacheModelFactory.create(imageLoaderProvider));
            this.resourceProvider = new ContextProvider(appModule);
            this.helperProvider = new HelperProvider(appModule);
            this.schedulerProvider = SingletonProviders.of(SchedulerModelFactory.create());
            // Two separate DefaultObjectFactory.create() results fill two of the view model
            // factory's argument slots.
            this.viewModelProvider = SingletonProviders.of(ViewModelFactory.create(configProvider, pageLoaderMapProvider, cacheProvider, DefaultObjectFactory.create(), DefaultObjectFactory.create(), resourceProvider, applicationProvider, helperProvider, schedulerProvider));
        }

        @Override
        public ViewModel getComponent() {
            return viewModelProvider.get();
        }

        private AppComponentImpl(CoreModule coreModule, DataModule dataModule,
                                 AppModule appModule) {

            initialize(coreModule, dataModule, appModule);
        }

        /**
         * Adapts AppModule.getPageLoaderMap to a Provider. Each get call asks the module again and
         * passes the result through NullChecks.checkNotNullFromProvision. The three classes below
         * follow the same pattern for the application, the resource provider and the helper model.
         */
        private static final class MapProvider implements Provider<Map<String, Provider<ViewStyle>>> {
            private final AppModule module;

            MapProvider(AppModule module) {
                this.module = module;
            }

            @Override
            public Map<String, Provider<ViewStyle>> get() {
                return NullChecks.checkNotNullFromProvision(module.getPageLoaderMap());
            }
        }

        private static final class ApplicationProvider implements Provider<Application> {
            private final AppModule module;

            ApplicationProvider(AppModule module) {
                this.module = module;
            }

            @Override
            public Application get() {
                return NullChecks.checkNotNullFromProvision(module.getApplication());
            }
        }

        private static final class ContextProvider implements Provider<ResourceProvider> {
            private final AppModule module;

            ContextProvider(AppModule module) {
                this.module = module;
            }

            @Override
            public ResourceProvider get() {
                return NullChecks.checkNotNullFromProvision(module.getResourceProvider());
            }
        }

        private static final class HelperProvider implements Provider<HelperModel> {
            private final AppModule module;

            HelperProvider(AppModule module) {
                this.module = module;
            }

            @Override
            public HelperModel get() {
                return NullChecks.checkNotNullFromProvision(module.getHelperModel());
            }
        }
    }
}
