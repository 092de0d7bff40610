/*
 * Holds either a media-store file, built from its id and path, or an album entry, built from name,
 * cover image path and folder path. Fields that the chosen constructor doesn't set stay 0, null or
 * false.
 */
package unnamed;

/**
 * A media file from the device's media store: its id there and its path. In the image picker an
 * album is one too: its name, the image shown for it and its folder as path.
 */
public class MediaItem {
    private long id;
    private String name;
    private String imagePath;
    private String path;
    private boolean selected;

    public MediaItem() {
    }

    /**
     * File form: name and imagePath stay null.
     */
    public MediaItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * Album form, not selected.
     */
    public MediaItem(String name, String imagePath, String path) {
        this(name, imagePath, path, false);
    }

    public MediaItem(String name, String imagePath, String path, boolean selected) {
        this.name = name;
        this.imagePath = imagePath;
        this.path = path;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return path;
    }
}
