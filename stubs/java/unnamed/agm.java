package unnamed;

/**
 * Stand-in for the run handler of the {@link agq} FFmpeg library: b(line) hears each line ffmpeg
 * prints, b() the end of the run. Both do nothing until overridden.
 */
public abstract class agm {
    public void b(String output) {
    }

    public void b() {
    }
}
