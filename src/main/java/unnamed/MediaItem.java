package unnamed;

/**
 * A media file from the device's media store: its id there and its path.
 */
public class MediaItem {
    private long id;
    private String path;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
