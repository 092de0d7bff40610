/*
 * An immutable EventBus message. Its two public constructors fill only the fields that matter for
 * their event type.
 */
package unnamed;

/**
 * What VideoMakerService posts on EventBus about an export: type 0 started, 1 progress
 * (addingSound, percent), 3 done (path of the saved video, or null when it failed), 4 the service
 * went away.
 */
public class VideoMakerEvent {
    public final int type;
    public final String path;
    public final boolean addingSound;
    public final int percent;

    /**
     * For start, done or gone events: addingSound stays false and percent stays 0.
     */
    public VideoMakerEvent(int type, String path) {
        this(type, path, false, 0);
    }

    /**
     * For progress events: path stays null.
     */
    public VideoMakerEvent(int type, boolean addingSound, int percent) {
        this(type, null, addingSound, percent);
    }

    private VideoMakerEvent(int type, String path, boolean addingSound, int percent) {
        this.type = type;
        this.path = path;
        this.addingSound = addingSound;
        this.percent = percent;
    }
}
