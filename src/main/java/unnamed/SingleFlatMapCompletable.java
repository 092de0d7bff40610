/*
 * Waits for a single value from the source, maps it to a CompletableSource and completes or fails
 * as that completable does. One FlatMapObserver serves as the downstream's Disposable, the
 * Single's observer and then the completable's observer, holding whichever upstream Disposable is
 * current.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMapCompletable<T> extends Completable {
    final SingleSource<T> source;
    final Function<? super T, ? extends CompletableSource> mapper;

    public SingleFlatMapCompletable(SingleSource<T> source, Function<? super T, ? extends CompletableSource> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        FlatMapObserver<T> parent = new FlatMapObserver<>(observer, mapper);
        // Downstream gets the Disposable before the source is subscribed, so it can dispose during
        // subscription.
        observer.onSubscribe(parent);
        source.subscribe(parent);
    }

    static final class FlatMapObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, CompletableObserver,
            Disposable {
        final CompletableObserver downstream;
        final Function<? super T, ? extends CompletableSource> mapper;

        FlatMapObserver(CompletableObserver observer, Function<? super T, ? extends CompletableSource> mapper) {
            this.downstream = observer;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Called by the Single and later by the mapped completable; each upstream Disposable
            // goes through replace on this reference, and dispose and isDisposed act on what it
            // holds.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onSuccess(T t) {
            CompletableSource c;
            try {
                // A throwing mapper or a null CompletableSource ends the chain with onError, after
                // Exceptions.throwIfFatal checks the error.
                c = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                onError(ex);
                return;
            }
            // Skips subscribing when downstream disposed while the mapper ran.
            if (!isDisposed()) {
                c.subscribe(this);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
