/*
 * Adapts one track of an HlsSampleStreamWrapper to the SampleStream interface. bindSampleQueue
 * must run before reads reach the wrapper. It stores the queue index the wrapper returns, or a
 * negative marker, and each readiness, error, read and skip call branches on that stored value.
 * unbindSampleQueue puts the stream back in the unbound state, so it can be bound again.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.hls.SampleQueueMappingException;

import java.io.IOException;

/**
 * Reads the samples of one track from a {@link HlsSampleStreamWrapper}.
 */
 final class HlsSampleStream implements SampleStream {

  private final int trackIndex;
  private final HlsSampleStreamWrapper sampleQueue;

  // -1: not bound yet, -2: no sample queue for the track (fatal),
  // -3: no sample queue for the track (reads end of stream).
  private int sampleQueueIndex;

  public HlsSampleStream(HlsSampleStreamWrapper sampleQueue, int trackIndex) {
    this.sampleQueue = sampleQueue;
    this.trackIndex = trackIndex;
    sampleQueueIndex = -1;
  }

  // SampleStream implementation.

  @Override
  public boolean isReady() {
    // A track with no queue that reads end of stream is always ready; otherwise readiness comes
    // from the bound queue.
    return sampleQueueIndex == -3
        || (hasValidIndex() && sampleQueue.isReady(sampleQueueIndex));
  }

  @Override
  public void maybeThrowError() throws IOException {
    // -2 raises a mapping error carrying the MIME type of the track's first format; before
    // binding, the wrapper's general error check runs instead.
    if (sampleQueueIndex == -2) {
      throw new SampleQueueMappingException(
          sampleQueue.getTrackGroups().get(trackIndex).getFormat(0).sampleMimeType);
    } else if (sampleQueueIndex == -1) {
      sampleQueue.maybeThrowError();
    } else if (sampleQueueIndex != -3) {
      sampleQueue.maybeThrowError(sampleQueueIndex);
    }
  }

  @Override
  public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
    if (sampleQueueIndex == -3) {
      // end of stream flag
      buffer.e(4);
      // Marks the buffer and returns -4 without touching the wrapper.
      return -4;
    }
    // An unbound or fatal index reads nothing and returns -3.
    return hasValidIndex()
        ? sampleQueue.readData(sampleQueueIndex, formatHolder, buffer, formatRequired)
        : -3;
  }

  @Override
  public int skipData(long positionUs) {
    // Skips nothing and reports 0 when no real queue is bound.
    return hasValidIndex()
        ? sampleQueue.skipData(sampleQueueIndex, positionUs)
        : 0;
  }

  // Internal methods.

  public void bindSampleQueue() {
    // Binding twice without unbinding fails this check.
    Assertions.checkArgument(sampleQueueIndex == -1);
    sampleQueueIndex = sampleQueue.bindSampleQueueToSampleStream(trackIndex);
  }

  public void unbindSampleQueue() {
    // Also runs for -2 and -3, so the wrapper is told to unbind whatever bind produced.
    if (sampleQueueIndex != -1) {
      sampleQueue.unbindSampleQueue(trackIndex);
      sampleQueueIndex = -1;
    }
  }

  private boolean hasValidIndex() {
    return sampleQueueIndex != -1 && sampleQueueIndex != -3
        && sampleQueueIndex != -2;
  }
}
