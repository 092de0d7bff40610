/*
 * A mutable holder for one saved video: the file, an info text and a duration already formatted as
 * a string. All three stay null until set.
 */
package unnamed;

import java.io.File;

/**
 * A saved video in My videos: its file, its size and date line, and its duration.
 */
public class VideoAlbum {
    private File file;
    private String info;
    private String duration;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
