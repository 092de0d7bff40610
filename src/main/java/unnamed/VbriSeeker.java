package unnamed;

/**
 * Seeker based on an MPEG VBRI header.
 */
 final class VbriSeeker implements SeekPointSource {

  private final long[] positions;
  private final long[] timesUs;

  private final long durationUs;
  private final long dataEnd;

  private VbriSeeker(long[] positions, long[] timesUs, long durationUs, long dataEnd) {
    this.positions = positions;
    this.timesUs = timesUs;
    this.durationUs = durationUs;
    this.dataEnd = dataEnd;
  }

  /**
   * @param dataEndPosition The position in the input corresponding to the end of the media data,
   *     or -1 if unknown.
   * @param dataStartPosition The position in the input corresponding to the start of the media
   *     data.
   * @param mpegAudioHeader Parsed mpegAudioHeader data.
   * @param frame The data in the last read frame.
   * @return A {@link VbriSeeker} instance which can be used to get seek points, or null if the
   *     header can not be used.
   */
  public static VbriSeeker create(
          long dataEndPosition, long dataStartPosition, MpegAudioUtil.Header mpegAudioHeader, ByteReader frame) {

    // Skips the header bytes that come before the frame count.
    frame.skipBytes(10);
    int numFrames = frame.readInt();

    if (numFrames <= 0) {
      return null;
    }

    int sampleRate = mpegAudioHeader.sampleRate;

    // Frames times samples per frame (1152 at 32 kHz or more, else 576) over the sample rate.
    // Example: 1000 frames at 44100 Hz is about 26.12 s.
    long durationUs =
            Util.scaleLargeTimestamp(
                    numFrames,
                    1000000L * (sampleRate >= 32000 ? 1152 : 576),
                    sampleRate);

    int entryCount = frame.readUnsignedShort();
    int scale = frame.readUnsignedShort();
    int entrySize = frame.readUnsignedShort();

    frame.skipBytes(2);
    // No seek position may point inside the frame holding this header.
    long minPosition = dataStartPosition + mpegAudioHeader.frameSize;

    long[] timesUs = new long[entryCount];
    long[] positions = new long[entryCount];
    for (int index = 0; index < entryCount; index++) {
      int frameCount;
      // Any entry size other than 1-4 bytes makes the table unusable.
      switch (entrySize) {
        case 1:
          frameCount = frame.readUnsignedByte();
          break;
        case 2:
          frameCount = frame.readUnsignedShort();
          break;
        case 3:
          frameCount = frame.readUnsignedInt24();
          break;
        case 4:
          frameCount = frame.readUnsignedIntToInt();
          break;
        default:
          return null;
      }

      // Times are evenly spaced; 100 entries over 26.1 s are about 0.261 s apart.
      timesUs[index] = (index * durationUs) / entryCount;
      positions[index] = Math.max(dataStartPosition, minPosition);

      // After the loop this holds the computed end of the data.
      dataStartPosition += frameCount * scale;
    }

    // A mismatch is only logged; the computed end is still used.
    if (dataEndPosition != -1L
            && dataEndPosition != dataStartPosition) {
      Log2.w("VbriSeeker",
              "VBRI data size mismatch: " + dataEndPosition + ", " + dataStartPosition);
    }

    return new VbriSeeker(positions, timesUs, durationUs, dataStartPosition);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    int index = Util.binarySearchFloor(timesUs, timeUs, true, true);
    SeekPoint seekPoint = new SeekPoint(timesUs[index], positions[index]);

    // An exact hit or the last entry gives one point; otherwise the following entry is added as
    // well.
    if (seekPoint.timeUs >= timeUs || index == timesUs.length - 1) {
      return new SeekMap.SeekPoints(seekPoint);
    } else {
      SeekPoint nextSeekPoint = new SeekPoint(timesUs[index + 1], positions[index + 1]);
      return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public long getTimeUs(long position) {
    // Maps a byte position to the time of the entry at or before it.
    return timesUs[Util.binarySearchFloor(positions, position, true, true)];
  }

  @Override
  public long getDataEndPosition() {
    return dataEnd;
  }
}
