/*
 * Returns a column count: the primary count when DeviceTraits.isPrimary holds for the context,
 * else the secondary count, multiplied by the aspect ratio and truncated when the configuration is
 * landscape. The constructors reject non-positive counts or a non-positive ratio, using message
 * prefixes from a static table built once at class load.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Chooses between a primary and a secondary column count; in landscape the chosen count is
 * scaled by the aspect ratio.
 */
public class ResponsiveColumnCounter {

  /**
   * Three message prefixes; index 1 is used for the primary count, 2 for the secondary count and 0
   * for the aspect ratio.
   */
  private static final String[] errorMessages;
  private int primaryCount;
  private int secondaryCount;
  private float aspectRatio;

  static {
    // Each pass takes a chunk at the current position, transforms its characters in place, interns
    // it into the next slot and reads the next chunk's length from the character after it; the
    // loop stops when a whole chunk is no longer available or the position reaches the fixed
    // limit.
    String[] decoded = {"", "", ""};
    char chunkLength = '<';
    int position = -1;
    int index = 0;
    outer:
    while (true) {
      int start = position + 1;
      // the data ends here: the messages left stay empty
      if ("".length() < start + chunkLength) {
        errorMessages = decoded;
        break;
      }
      char[] chars = ""
          .substring(start, start + chunkLength).toCharArray();
      int length = chars.length;
      int j = 0;
      int pending;
      if (length <= 1) {
        pending = 1;
      } else {
        pending = 0;
      }
      while (true) {
        if (pending != 0) {
          int k = j;
          while (true) {
            char ch = chars[j];
            int keyIndex = k % 7;
            chars[j] = (char) (ch ^ (keyIndex != 0
                ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 38 : 69 : 116 : 74 : 27 : 104 : 110));
            k++;
            if (length != 0) {
              break;
            }
            j = length;
          }
          j = k;
          pending = 0;
          continue;
        }
        if (length <= j) {
          String s = new String(chars).intern();
          int next = index + 1;
          decoded[index] = s;
          position = start + chunkLength;
          if (position < 183) {
            chunkLength = ""
                .charAt(position);
            index = next;
            break;
          }
          errorMessages = decoded;
          break outer;
        }
        pending = 1;
      }
    }
  }

  public ResponsiveColumnCounter(int primaryCount, int secondaryCount) {
    // With the default ratio 1.7777778, 3 columns in landscape become (int) 5.33 = 5.
    this(primaryCount, secondaryCount, 1.7777778f);
  }

  public ResponsiveColumnCounter(int primaryCount, int secondaryCount, float aspectRatio) {
    this.primaryCount = primaryCount;
    this.secondaryCount = secondaryCount;
    this.aspectRatio = aspectRatio;
    if (primaryCount <= 0) {
      throw new IllegalArgumentException(errorMessages[1] + primaryCount);
    } else if (secondaryCount <= 0) {
      throw new IllegalArgumentException(errorMessages[2] + secondaryCount);
    } else if (aspectRatio <= 0.0f) {
      throw new IllegalArgumentException(errorMessages[0] + aspectRatio);
    }
  }

  public int getColumnCount(Context appContext) {
    boolean isPrimary = DeviceTraits.isPrimary(appContext);
    Resources resources = ConfigurationUtils.getResources(appContext);
    // Without resources the count is returned unscaled, as in portrait.
    if (resources == null)
      return isPrimary ? this.primaryCount : secondaryCount;
    return columnsFor(appContext, resources.getConfiguration());
  }
  public int columnsFor(Context context, Configuration config) {
    return columnsForConfig(config, DeviceTraits.isPrimary(context));
  }
  public int columnsForConfig(Configuration config, boolean isPrimary) {
    int colCount = isPrimary ? this.primaryCount : secondaryCount;
    // The cast truncates, so 4 columns at ratio 1.6 give 6, not 6.4.
    return ConfigurationUtils.isLandscape(config) ? (int) (colCount * aspectRatio) : colCount;
  }
}
