/*
 * Returns the package that an Icon's resource belongs to.
 */
package unnamed;

import android.graphics.drawable.Icon;

public final class IconUtil {

  public static String getResourcePackage(Icon icon) {
    return icon.getResPackage();
  }
}
