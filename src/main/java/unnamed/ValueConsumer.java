package unnamed;

/**
 * A consumer of a single value that returns no result.
 */
public interface ValueConsumer<T> {

    void accept(T t);
}
