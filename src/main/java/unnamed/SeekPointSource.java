/*
 * Extends SeekMap with a duration and a position adjustment; UnseekableSeekMap reports duration -1
 * and maps every position to 0.
 */
package unnamed;

interface SeekPointSource extends SeekMap {

  long getDurationUs();

  long getAdjustedPosition(long positionUs);

  class UnseekableSeekMap extends SeekMap.Unseekable implements SeekPointSource {

    public UnseekableSeekMap() {
      super(-9223372036854775807L);
    }

    @Override
    public long getDurationUs() {
      return -1;
    }

    @Override
    public long getAdjustedPosition(long positionUs) {
      return 0;
    }
  }
}
