/*
 * Lets the activity pass its destroy, pause, resume and saved-state calls on to an ad component.
 */
package unnamed;

import android.os.Bundle;

/**
 * An extra ad component that follows the activity's lifecycle.
 */
public interface AdHelper {
    void destroy();

    void pause();

    void resume();

    void restoreInstanceState(Bundle bundle);

    void onSaveInstanceState(Bundle bundle);
}
