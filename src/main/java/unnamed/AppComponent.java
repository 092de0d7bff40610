/*
 * Exposes shared application-wide objects through one getter each, from clock and settings to
 * caches, analytics, executors and token sources, so consumers get dependencies from one
 * component.
 */
package unnamed;

import android.app.Application;

import java.util.concurrent.Executor;

public interface AppComponent {

    AppContextHolder getAppContextHolder();

    RequestMetadata getRequestMetadata();

    Clock getClock();

    AnalyticsConnector getAnalyticsConnector();

    /**
     * Both string sources have the same type, so callers choose by getter name alone.
     */
    DeferredSingle<String> getPrimaryStringSource();

    DeferredSingle<String> getSecondaryStringSource();

    Application getApplication();

    Schedulers getSchedulers();

    SettingsStore getSettingsStore();

    EventBus getEventBus();

    DataCollectionHelper getDataCollectionHelper();

    CampaignCache getCampaignCache();

    ImpressionStore getImpressionStore();

    TokenProvider getTokenProvider();

    AnalyticsEventsManager getAnalyticsEventsManager();

    InstallationInfo getInstallationInfo();

    /**
     * The two executors share the Executor type and differ only by qualifier annotation.
     */
    @Blocking
    Executor getBlockingExecutor();


    @Background
    Executor getBackgroundExecutor();
}
