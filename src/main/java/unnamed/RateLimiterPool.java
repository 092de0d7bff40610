/*
 * Keeps one RateLimiter per integer id. A limiter is created the first time its id is asked for,
 * and the same object is returned later until clear drops them all.
 */
package unnamed;

import android.util.SparseArray;

public final class RateLimiterPool {
   private final SparseArray<RateLimiter> limiters = new SparseArray<>();

   public RateLimiter getLimiter(int id) {
      RateLimiter limiter = this.limiters.get(id);
      if (limiter == null) {
         // New limiters are always built with Long.MAX_VALUE as their argument.
         limiter = new RateLimiter(Long.MAX_VALUE);
         this.limiters.put(id, limiter);
      }

      return limiter;
   }

   public void clear() {
      this.limiters.clear();
   }
}
