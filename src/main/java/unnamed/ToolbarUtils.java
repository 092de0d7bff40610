/*
 * Static helper that returns a platform Toolbar's title end margin, read directly from the
 * toolbar.
 */
package unnamed;

import android.widget.Toolbar;

public final class ToolbarUtils {

  public static int getToolbarTitleMarginEnd(Toolbar toolbar) {
    return toolbar.getTitleMarginEnd();
  }
}
