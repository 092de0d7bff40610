/*
 * Answers seek queries from parallel arrays of entry times and byte positions, and reports the
 * stream duration separately. The constructor requires both arrays to be the same length. When the
 * first entry starts after time zero, it adds a time-0, position-0 entry in front, so a query
 * before the first listed entry can fall back to the stream start. getSeekPoints returns one point
 * on an exact match or at the last entry, otherwise the entry and the one after it.
 */
package unnamed;

public final class SeekTable implements SeekIndex {
    /**
     * The byte positions of the entries.
     */
    private final long[] positions;

    /**
     * The time at which each entry begins, in microseconds.
     */
    private final long[] timesUs;

    /**
     * The duration of the stream, in microseconds.
     */
    private final long durationUs;

    /**
     * Whether the table has any entries.
     */
    private final boolean hasEntries;

    public SeekTable(long[] positions, long[] timesUs, long durationUs) {
        StringUtil.checkArgument(positions.length == timesUs.length);
        int entryCount = timesUs.length;
        // Counted before any entry is added, so an empty input stays unseekable.
        hasEntries = entryCount > 0;
        // The new arrays are zero-filled, so index 0 becomes time 0, position 0. For example,
        // times {1000, 3000} with positions {50, 90} become {0, 1000, 3000} and {0, 50, 90}.
        if (hasEntries && timesUs[0] > 0) {
            entryCount += 1;
            this.positions = new long[entryCount];
            this.timesUs = new long[entryCount];
            System.arraycopy(positions, 0, this.positions, 1, entryCount - 1);
            System.arraycopy(timesUs, 0, this.timesUs, 1, entryCount - 1);
        } else {
            this.positions = positions;
            this.timesUs = timesUs;
        }
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return hasEntries;
    }

    @Override
    public SeekIndex.Points getSeekPoints(long timeUs) {
        // With no entries, the only answer is the stream start.
        if (!hasEntries) {
            return new SeekIndex.Points(SeekPoint.START);
        }
        int targetIndex = ArrayUtil.binarySearchFloor(timesUs, timeUs, true, true);
        SeekPoint leftTime = new SeekPoint(timesUs[targetIndex], positions[targetIndex]);
        // Using the table above: if a query of 2000 lands on index 1, the result pairs (1000, 50)
        // with (3000, 90). A query of exactly 1000, or one landing on the last index, returns a
        // single point.
        if (leftTime.timeUs == timeUs || targetIndex == timesUs.length - 1) {
            return new SeekIndex.Points(leftTime);
        } else {
            SeekPoint rightTime =
                    new SeekPoint(
                            timesUs[targetIndex + 1],
                            positions[targetIndex + 1]);
            return new SeekIndex.Points(leftTime, rightTime);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
