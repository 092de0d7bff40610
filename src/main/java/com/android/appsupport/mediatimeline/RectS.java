/*
 * Pairs a RectF with a TimeSegment so that merging rectangles also widens their time span. Union
 * grows the geometry through RectF and, when the other rectangle is also a RectS, extends the time
 * range to cover both. Containment includes the right and bottom edges.
 */
package com.android.appsupport.mediatimeline;

import android.graphics.RectF;

/**
 * A RectF that carries a time range.
 */
final class RectS extends RectF {
    private final TimeSegment timeRange;

    RectS() {
        super();
        this.timeRange = new TimeSegment();
    }

    RectS(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        this.timeRange = new TimeSegment();
    }

    /**
     * Keeps the earlier start and the later end; [100, 300] merged with [200, 500] gives [100,
     * 500].
     */
    private void mergeRange(RectS other) {
        long startMs = this.timeRange.getStartMs();
        long endMs = this.timeRange.getEndMs();
        startMs = startMs > other.timeRange.getStartMs() ? other.timeRange.getStartMs() : startMs;
        endMs = endMs < other.timeRange.getEndMs() ? other.timeRange.getEndMs() : endMs;
        this.timeRange.set(startMs, endMs);
    }

    TimeSegment getRange() {
        return timeRange;
    }

    /**
     * Unlike RectF, this includes points on the right and bottom edges; empty rectangles still
     * contain nothing.
     */
    @Override
    public boolean contains(float x, float y) {
        return left < right && top < bottom  // check for empty first
                && x >= left && x <= right && y >= top && y <= bottom;
    }

    void setRange(long startMs, long endMs) {
        this.timeRange.set(startMs, endMs);
    }

    @Override
    public void union(RectF r) {
        super.union(r);
        // A plain RectF carries no time range, so only the geometry grows.
        if (r instanceof RectS) {
            mergeRange((RectS) r);
        }
    }
}
