/*
 * Supplies a string token asynchronously as a Task that callers complete on or listen to.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    Task<String> getToken();
}
