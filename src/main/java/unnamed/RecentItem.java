/*
 * Immutable value holding an item's two image URLs and, for photo frames, the photo count and a
 * position string that is stored and returned unchanged.
 */
package unnamed;

/**
 * A sticker or photo frame of a grid, also a row of the recent list: its thumbnail, its image, and
 * for a frame the number of photos it holds and where they sit.
 */
public class RecentItem {
    private final String thumbUrl;
    private final String originUrl;
    private final int itemCount;
    private final String itemPosition;

    /**
     * Sticker form: it has no photos, so the count is 0 and the position is null.
     */
    public RecentItem(String thumbUrl, String originUrl) {
        this(thumbUrl, originUrl, 0, null);
    }

    public RecentItem(String thumbUrl, String originUrl, int itemCount, String itemPosition) {
        this.thumbUrl = thumbUrl;
        this.originUrl = originUrl;
        this.itemCount = itemCount;
        this.itemPosition = itemPosition;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemPosition() {
        return itemPosition;
    }
}
