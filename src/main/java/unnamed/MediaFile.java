/*
 * Adds a length to a MediaItem's id and path. MusicAdapter reads it to show each song's duration.
 */
package unnamed;

/**
 * A photo, video or song of the media store as the picker lists it: its id, path and length
 * (ms, 0 for photos).
 */
public class MediaFile extends MediaItem {
    private final long duration;

    public MediaFile(int id, String path, long duration, long size) {
        super(id, path);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
