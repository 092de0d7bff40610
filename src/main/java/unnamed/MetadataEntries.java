/*
 * Static format and data lookups for a metadata entry; both return null for any entry.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

public final class MetadataEntries {

  public static Format getEntryFormat(Metadata.Entry entry) {
    return null;
  }
  public static byte[] getEntryData(Metadata.Entry entry) {
    return null;
  }
}
