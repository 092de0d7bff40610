/*
 * Static callback for bytes transferred by a data source; it does nothing.
 */
package unnamed;

public final class UpstreamNoOps {

  public static void onBytesTransferred(com.google.android.exoplayer2.upstream.g dataSource, long bytesTransferred) {}
}
