package unnamed;

import com.google.android.exoplayer2.Format;

/**
 * Reads ID3 tags and writes each complete tag to the track output as one metadata sample.
 */
public final class Id3Reader implements ElementaryStreamReader {

  private final ByteReader scratch;

  private TrackOutput2 output;
  private boolean inTag;
  private long timeUs;
  private int tagSize;
  private int bytesRead;

  /**
   * Creates a new ID3 reader.
   */
  public Id3Reader() {
    scratch = new ByteReader(10);
  }

  @Override
  public void reset() {
    inTag = false;
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    if ((flags & 4) == 0) {
      return;
    }
    inTag = true;
    timeUs = pesTimeUs;
    tagSize = 0;
    bytesRead = 0;
  }

  @Override
  public void initTrack(ExtractorOutput2 extractorOutput, TrackIdGenerator.TrackId idGenerator) {
    idGenerator.generateNewId();
    output = extractorOutput.track(idGenerator.getTrackId(), 5);
    output.format(new Format.b().S(idGenerator.getFormatId()).e0("application/id3").E());
  }

  @Override
  public void finishTag() {
    Assertions.checkNotNull(output);
    if (!inTag || tagSize == 0 || bytesRead != tagSize) {
      return;
    }

    output.sampleMetadata(timeUs, 1, tagSize, 0, null);
    inTag = false;
  }

  @Override
  public void consume(ByteReader data) {
    Assertions.checkNotNull(output);
    if (!inTag) {
      return;
    }
    int bytesAvailable = data.bytesLeft();
    // Out with the old...
    if (bytesRead < 10) {
      // We're still reading the ID3 header.
      int headerBytesAvailable = Math.min(bytesAvailable, 10 - bytesRead);
      System.arraycopy(data.getData(), data.getPosition(), scratch.getData(), bytesRead,
          headerBytesAvailable);
      if (bytesRead + headerBytesAvailable == 10) {
        // We've finished reading the ID3 header. Extract the tag size and prepare to output
        // the tag in its entirety to the output.
        scratch.setPosition(0);
        if (73
            != scratch.readUnsignedByte() || 68
            != scratch.readUnsignedByte() || 51
            != scratch.readUnsignedByte()) {
          Log2.warn("Id3Reader", "Discarding invalid ID3 tag");
          inTag = false;
          return;
        }
        scratch.skipBytes(3); // version, flags
        tagSize = scratch.readSynchSafeInt() + 10;
      }
    }
    // and in with the new.
    int bytesToOutput = Math.min(bytesAvailable, tagSize - bytesRead);
    output.sampleData(data, bytesToOutput);
    bytesRead += bytesToOutput;
  }

}
