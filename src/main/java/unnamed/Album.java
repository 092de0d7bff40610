/*
 * Groups media files under an id and a display name. Files keep insertion order, and the indexed
 * addFile lets a loader put a file at any place, such as the front.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A folder (or, for music, an album) of media files, newest first; equal to another by its id.
 */
public class Album {
    private final String id;
    private final String name;
    /**
     * getFiles returns this live list, so callers that change it change the album.
     */
    private final ArrayList<MediaFile> files = new ArrayList<>();
    private String coverPath;
    private long dateAdded;

    public Album(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public ArrayList<MediaFile> getFiles() {
        return files;
    }

    public void addFile(int id, String path, long duration, long size) {
        files.add(new MediaFile(id, path, duration, size));
    }

    public void addFile(int index, int id, String path, long duration, long size) {
        files.add(index, new MediaFile(id, path, duration, size));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the id, so two albums with the same id but other names or
        // files count as one in a set; id must not be null.
        return o instanceof Album && id.equals(((Album) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
