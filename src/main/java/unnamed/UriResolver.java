/*
 * Resolves a possibly relative URL against a base URL, and turns a picked file's Uri into a
 * filesystem path. parseUriIndices splits a string into four boundaries: scheme colon, path start,
 * query start, and end before the fragment. resolveUrl compares the relative and base boundaries
 * to decide how much of the base to keep, joins the strings, then runs removeDotSegments over the
 * path span. resolveUri wraps that result in a Uri; getPath works independently of the rest.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Resolves relative URLs, and turns the Uri of a picked file into its path.
 */
public final class UriResolver {
  private static int[] parseUriIndices(String relativeUri) {
    int[] indices = new int[4];

    if (TextUtils.isEmpty(relativeUri)) {
      // Empty input gets colon -1 and zeros elsewhere, which resolveUrl treats as relative with no
      // path, query or fragment.
      indices[0] = -1;

      return indices;
    }

    int length = relativeUri.length();
    int fragmentIndex = relativeUri.indexOf('#');

    if (fragmentIndex != -1) {
      length = fragmentIndex;
    }

    int queryIndex = relativeUri.indexOf('?');

    if (queryIndex == -1 || queryIndex > length) {
      queryIndex = length;
    }

    int slashIndex = relativeUri.indexOf('/');

    if (slashIndex == -1 || slashIndex > queryIndex) {
      slashIndex = queryIndex;
    }

    int colonIndex = relativeUri.indexOf(':');

    // A colon after the first slash, or past the query when there is no slash, belongs to the path
    // rather than a scheme.
    if (colonIndex > slashIndex) {
      colonIndex = -1;
    }

    // With no scheme colon (-1), this checks for "//" at positions 0 and 1, so network-path
    // references also get an authority.
    boolean hasAuthority = colonIndex + 2 < queryIndex
            && relativeUri.charAt(colonIndex + 1) == '/'
            && relativeUri.charAt(colonIndex + 2) == '/';

    int pathIndex;

    if (hasAuthority) {
      pathIndex = relativeUri.indexOf('/', colonIndex + 3);

      if (pathIndex == -1 || pathIndex > queryIndex) {
        pathIndex = queryIndex;
      }
    } else {
      // Without an authority the path starts right after the colon, or at 0 when there is no
      // scheme.
      pathIndex = colonIndex + 1;
    }

    indices[0] = colonIndex;
    indices[1] = pathIndex;
    indices[2] = queryIndex;
    indices[3] = length;

    return indices;
  }

  // Removes "." and ".." segments from the path between offset and limit.
  private static String removeDotSegments(StringBuilder sb, int offset, int limit) {
    // Edits sb in place and returns the whole builder as a string, including any text before
    // offset and after limit. Each deletion shrinks limit, so limit keeps marking the end of the
    // path.
    if (offset >= limit) {
      return sb.toString();
    }

    // A leading slash is stepped over so it is never deleted.
    if (sb.charAt(offset) == '/') {
      offset++;
    }

    int segmentStartIndex = offset;
    int segmentEndIndex = offset;

    while (segmentEndIndex <= limit) {
      int nextSegmentEndIndex;

      // Reaching limit closes the last segment; a slash closes a segment and is deleted along with
      // it.
      if (segmentEndIndex == limit) {
        nextSegmentEndIndex = segmentEndIndex;
      } else if (sb.charAt(segmentEndIndex) != '/') {
        segmentEndIndex++;

        continue;
      } else {
        nextSegmentEndIndex = segmentEndIndex + 1;
      }

      // For "a/./b" the "./" is removed, giving "a/b". Scanning resumes at the same start because
      // the next segment has shifted into place.
      if (segmentEndIndex == segmentStartIndex + 1 && sb.charAt(segmentStartIndex) == '.') {
        sb.delete(segmentStartIndex, nextSegmentEndIndex);

        limit -= nextSegmentEndIndex - segmentStartIndex;
      } else if (segmentEndIndex == segmentStartIndex + 2
              && sb.charAt(segmentStartIndex) == '.'
              && sb.charAt(segmentStartIndex + 1) == '.') {
        // For "a/b/../c" with offset 0, the previous segment starts at 2, so "b/../" is deleted,
        // leaving "a/c". Math.max stops the deletion from reaching before offset.
        int prevSegmentStartIndex = sb.lastIndexOf("/", segmentStartIndex - 2) + 1;
        int replaceStartIndex = Math.max(prevSegmentStartIndex, offset);

        sb.delete(replaceStartIndex, nextSegmentEndIndex);

        limit -= nextSegmentEndIndex - replaceStartIndex;

        // Restarting at the removed parent lets a following ".." climb one level further.
        segmentEndIndex = prevSegmentStartIndex;
        segmentStartIndex = prevSegmentStartIndex;

        continue;
      } else {
        segmentEndIndex++;

        segmentStartIndex = segmentEndIndex;
      }

      segmentEndIndex = segmentStartIndex;
    }

    return sb.toString();
  }

  public static String resolveUrl(String baseUrl, String relativeUrl) {
    StringBuilder resolvedUrl = new StringBuilder();

    if (baseUrl == null) {
      baseUrl = "";
    }

    if (relativeUrl == null) {
      relativeUrl = "";
    }

    int[] relativeIndices = parseUriIndices(relativeUrl);

    // A relative URL with its own scheme is already absolute and only needs its dot segments
    // removed.
    if (relativeIndices[0] != -1) {
      resolvedUrl.append(relativeUrl);

      return removeDotSegments(resolvedUrl, relativeIndices[1], relativeIndices[2]);
    }

    int[] baseIndices = parseUriIndices(baseUrl);

    // A relative URL that is only a fragment keeps the base up to the base's fragment, so "#f" on
    // "a/b?q" gives "a/b?q#f".
    if (relativeIndices[3] == 0) {
      return resolvedUrl.append(baseUrl, 0, baseIndices[3]).append(relativeUrl).toString();
    }

    // A relative URL that starts with a query keeps the base up to the base's query, so "?x" on
    // "a/b?q" gives "a/b?x".
    if (relativeIndices[2] == 0) {
      return resolvedUrl.append(baseUrl, 0, baseIndices[2]).append(relativeUrl).toString();
    }

    // A nonzero path start here means the relative URL begins with "//", so only the base's scheme
    // and colon are kept.
    if (relativeIndices[1] != 0) {
      int baseLimit = baseIndices[0] + 1;

      resolvedUrl.append(baseUrl, 0, baseLimit).append(relativeUrl);

      return removeDotSegments(
              resolvedUrl, baseLimit + relativeIndices[1], baseLimit + relativeIndices[2]);
    }

    // An absolute path keeps the base's scheme and authority.
    if (relativeUrl.charAt(relativeIndices[1]) == '/') {
      resolvedUrl.append(baseUrl, 0, baseIndices[1]).append(relativeUrl);

      return removeDotSegments(
              resolvedUrl, baseIndices[1], baseIndices[1] + relativeIndices[2]);
    }

    if (baseIndices[0] + 2 < baseIndices[1]
            && baseIndices[1] == baseIndices[2]) {

      resolvedUrl.append(baseUrl, 0, baseIndices[1]).append('/').append(relativeUrl);

      return removeDotSegments(
              resolvedUrl, baseIndices[1], baseIndices[1] + relativeIndices[2] + 1);
    }

    int pathIndex = baseUrl.lastIndexOf('/', baseIndices[2] - 1);
    int pathLimit = pathIndex == -1 ? baseIndices[1] : pathIndex + 1;

    resolvedUrl.append(baseUrl, 0, pathLimit).append(relativeUrl);

    return removeDotSegments(resolvedUrl, baseIndices[1], pathLimit + relativeIndices[2]);
  }

  public static Uri resolveUri(String baseUrl, String relativeUri) {
    return Uri.parse(resolveUrl(baseUrl, relativeUri));
  }

  /**
   * The path of a file Uri, or the data column of a content Uri (a picker's answer); null when
   * there is none.
   */
  public static String getPath(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }

    // A file Uri carries its path directly, so no query is made.
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }

    // try-with-resources closes the cursor, and any exception from the query yields null.
    try (Cursor cursor = context.getContentResolver().query(
            uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
      return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
    } catch (Exception e) {
      return null;
    }
  }
}
