/*
 * Calls subscribeActual with a new SingleValueConsumer and returns that consumer's value field as
 * it stands once the call returns.
 */
package unnamed;

public abstract class DeferredSingle<T> extends Source<T> {

    public final Disposable getResult() {
        SingleValueConsumer consumer = new SingleValueConsumer();
        subscribeActual(consumer);
        return consumer.value;
    }

    public abstract void subscribeActual(Observer<? super Disposable> observer);
}
