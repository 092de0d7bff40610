/*
 * Generic AsyncTaskLoader base that adds no behaviour; subclasses supply loadInBackground and the
 * loading lifecycle.
 */
package unnamed;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that builds its list on a background thread; subclasses say how.
 */
public abstract class AsyncListLoader<T> extends AsyncTaskLoader<T> {
    public AsyncListLoader(Context context) {
        super(context);
    }
}
