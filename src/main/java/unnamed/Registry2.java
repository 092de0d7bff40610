/*
 * Keeps a table of NamedHandler objects keyed by name. The shared default instance starts with two
 * built-in handlers, and getHandler returns null for names it does not hold.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Registry2 {

    private final ConcurrentMap<String, NamedHandler> handlers = new ConcurrentHashMap<>();

    private static final Registry2 defaultRegistry = new Registry2(
            new BuiltinHandlers.Simple(),
            BuiltinHandlers.Shared.INSTANCE
    );

    /**
     * When two handlers report the same name, the later one replaces the earlier.
     * ConcurrentHashMap rejects null keys, so a handler whose name is null makes this throw
     * NullPointerException.
     */
    Registry2(NamedHandler... initialHandlers) {
        for (NamedHandler handler : initialHandlers) {
            handlers.put(handler.getName(), handler);
        }
    }

    public static Registry2 getDefault() {
        return defaultRegistry;
    }

    public NamedHandler getHandler(String qualityName) {
        // Passing a null name throws NullPointerException, for the same ConcurrentHashMap reason.
        return handlers.get(qualityName);
    }
}
