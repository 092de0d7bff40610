/*
 * Wraps a Provider so that the delegate runs once and every later get returns the same cached
 * value.
 */
package unnamed;

public final class MemoizedSuppliers {
   // Caches the first value of the delegate, using double-checked locking.
   public static <T> Provider<T> memoize(final Provider<T> delegate) {
      return new Provider<T>() {
         // Volatile makes a value written inside the lock visible to threads that read it on the
         // unlocked fast path.
         private volatile T value;

         @Override
         public T get() {
            if (this.value == null) {
               synchronized(this) {
                  if (this.value == null) {
                     // A null result marks "not yet computed", so it could never be cached. The
                     // value is passed through checkNotNull first.
                     this.value = Preconditions2.checkNotNull(delegate.get());
                  }
               }
            }

            return this.value;
         }
      };
   }

   public interface Provider<T> {
      T get();
   }
}
