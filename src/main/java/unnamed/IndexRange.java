/*
 * Static helpers map a page index to its frame range and test a frame against that range.
 * Everything derives from ScaleConfig.scale at 15 frames a second, so changing the scale moves
 * every range.
 */
package unnamed;

/**
 * Frame ranges of the pages at 15 frames a second: page i covers ScaleConfig.scale seconds and
 * overlaps the page before it by one second, its transition window.
 */
public class IndexRange {

    /**
     * First and last frame of the page, both inclusive. With scale 4, page 2 covers 90..150.
     */
    public static int[] getRange(int index) {
        // Each page starts scale - 1 seconds after the one before it, so with scale 4 page 1 runs
        // from frame 45 to 105. The casts truncate, so a fractional scale rounds each bound down.
        int start = (int) (index * (ScaleConfig.scale - 1) * 15);
        return new int[]{start, start + (int) (ScaleConfig.scale * 15)};
    }

    /**
     * True in the page's transition window, its first 15 frames.
     */
    public static boolean isInRange(int index, int frame) {
        int start = getRange(index)[0];
        // Both bounds are inclusive, so the window holds 16 frames.
        return frame >= start && frame <= start + 15;
    }

    /**
     * True while the page is shown whole or is the outgoing page of the next one: from the end of
     * its own window (the first page from its start) to its last frame.
     */
    public static boolean isCurrentIndex(int index, int frame) {
        int[] range = getRange(index);
        // Page 0 has no earlier page to come out of, so it counts from its first frame; with scale
        // 4, page 1 is current from frame 61 to 105.
        return frame <= range[1] && (index == 0 ? frame >= range[0] : frame > range[0] + 15);
    }
}
