/*
 * An immutable pair of a track's path and its length. The length is an int, so it holds at most
 * about 24.8 days of milliseconds.
 */
package unnamed;

/**
 * A track of the editor's music list: its file and its length in ms.
 */
public class MusicItem {
    private final String path;
    private final int duration;

    public MusicItem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
