/*
 * Base for picker pages. A subclass handles taps in onFileSelected and may pass the path on to the
 * Listener the host sets; getListener returns null until setListener is called.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A page of a picker: it tells its listener which file was picked.
 */
public abstract class MediaPickerFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        void onFileSelected(String path);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /** A tap on a file of the page. */
    protected abstract void onFileSelected(String path);

    public abstract void clearSelection();
}
