/*
 * Turns a raw service config map into a parse result: the factory first parses the load-balancing
 * policy, then the map, that outcome and three fixed settings go to
 * ServiceConfig.fromServiceConfig. Runtime exceptions from either step become an error result
 * instead of propagating.
 */
package unnamed;

import java.util.Map;

/**
 * Parses raw service config maps, using the load-balancer factory's policy choice.
 */
public final class LoadBalancerConfigParser extends io.grpc.p.h
{
    private final AutoLoadBalancerFactory autoLoadBalancerFactory;
    private final boolean stickyEnabled;
    /**
     * choiceCount, retainCount and stickyEnabled are passed unchanged to
     * ServiceConfig.fromServiceConfig on every parse.
     */
    private final int choiceCount;
    private final int retainCount;

    public LoadBalancerConfigParser(
        boolean stickyEnabled, int choiceCount, int retainCount, AutoLoadBalancerFactory autoLoadBalancerFactory)
    {
        this.stickyEnabled = stickyEnabled;
        this.choiceCount = choiceCount;
        this.retainCount = retainCount;
        this.autoLoadBalancerFactory = Checks.checkNotNull(autoLoadBalancerFactory, "autoLoadBalancerFactory");
    }

    @Override
    public io.grpc.p.c a(Map<String, ?> rawServiceConfig)
    {
        try
        {
            io.grpc.p.c parsed = autoLoadBalancerFactory.parsePolicy(rawServiceConfig);
            Object autoConfig;
            if (parsed == null)
            {
                // A null parse result passes a null policy config on.
                autoConfig = null;
            }
            else
            {
                // A non-null parsed.d() short-circuits: its value is wrapped by c.b and returned
                // without building a ServiceConfig.
                if (parsed.d() != null)
                    return io.grpc.p.c.b(parsed.d());
                autoConfig = parsed.c();
            }
            return io.grpc.p.c.a(
                ServiceConfig.fromServiceConfig(
                    rawServiceConfig,
                    stickyEnabled,
                    choiceCount,
                    retainCount,
                    autoConfig));
        }
        catch (RuntimeException e)
        {
            // The message and the caught exception go into the returned value instead of the
            // exception escaping the parser.
            return io.grpc.p.c.b(
                io.grpc.t.h.r("failed to parse service config").q(e));
        }
    }
}
