/*
 * Builds a Client from nine Provider objects, one for each of its dependencies. The constructor
 * and the static create method only store the providers. get() calls get() on each provider once,
 * in constructor order, and passes the results to newInstance, so every call produces a new
 * Client. Any instance sharing depends on what the providers themselves return.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ClientFactory implements InstanceFactory<Client> {
    /**
     * Each field is only read in get(), so a provider is not consulted until a Client is
     * requested.
     */
    private final Provider<Context> context;
    private final Provider<Store> store;
    private final Provider<Clock> clock;
    private final Provider<WorkClock> workClock;
    private final Provider<Executor> executor;
    private final Provider<SpanFactory> spanFactory;
    private final Provider<ServiceClient> primaryClient;
    private final Provider<ServiceClient> secondaryClient;
    private final Provider<EventSink> eventSink;

    /**
     * primaryClient and secondaryClient have the same type, so passing them in the wrong order
     * still compiles but swaps their roles in every Client built.
     */
    public ClientFactory(Provider<Context> context, Provider<Store> store, Provider<Clock> clock,
                         Provider<WorkClock> workClock, Provider<Executor> executor,
                         Provider<SpanFactory> spanFactory, Provider<ServiceClient> primaryClient,
                         Provider<ServiceClient> secondaryClient, Provider<EventSink> eventSink) {
        this.context = context;
        this.store = store;
        this.clock = clock;
        this.workClock = workClock;
        this.executor = executor;
        this.spanFactory = spanFactory;
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
        this.eventSink = eventSink;
    }

    /**
     * Equivalent to calling the constructor; the arguments must follow the same order.
     */
    public static ClientFactory create(Provider<Context> context, Provider<Store> store, Provider<Clock> clock,
                                       Provider<WorkClock> workClock, Provider<Executor> executor,
                                       Provider<SpanFactory> spanFactory, Provider<ServiceClient> primaryClient,
                                       Provider<ServiceClient> secondaryClient, Provider<EventSink> eventSink) {
        return new ClientFactory(context, store, clock, workClock, executor, spanFactory, primaryClient,
                secondaryClient, eventSink);
    }

    /**
     * Builds a Client directly from ready values, without providers; get() goes through here.
     */
    public static Client newInstance(Context context, Store store, Clock clock, WorkClock workClock,
                                     Executor executor, SpanFactory spanFactory, ServiceClient primaryClient,
                                     ServiceClient secondaryClient, EventSink eventSink) {
        return new Client(context, store, clock, workClock, executor, spanFactory, primaryClient, secondaryClient,
                eventSink);
    }

    @Override
    public Client get() {
        // Each call asks every provider again, so providers that create new objects give each
        // Client its own dependencies.
        return newInstance(context.get(), store.get(), clock.get(), workClock.get(), executor.get(),
                spanFactory.get(), primaryClient.get(), secondaryClient.get(), eventSink.get());
    }
}
