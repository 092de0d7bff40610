/*
 * Immutable set of ad display options built through a fluent builder. Each setter stores a value
 * on the Builder and returns it for chaining, and build() passes the builder to the private
 * constructor, which copies every field into a new AdOptions.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class AdOptions {
    private final boolean startMuted;
    private final String label;
    private final VideoController videoController;

    /**
     * Setters may be called in any order and more than once, and the last value wins. A field that
     * is never set keeps its Java default, false or null, in the built options.
     */
    public static final class Builder {
        private VideoController videoController;
        private String label;
        private boolean startMuted;

        @RecentlyNonNull
        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        @RecentlyNonNull
        public Builder setVideoController(VideoController videoController) {
            this.videoController = videoController;
            return this;
        }

        @RecentlyNonNull
        public AdOptions build() {
            return new AdOptions(this);
        }
    }

    /**
     * Values are copied at build time, so changing the builder afterwards does not alter options
     * that were already built.
     */
    private AdOptions(Builder builder) {
        startMuted = builder.startMuted;
        label = builder.label;
        videoController = builder.videoController;
    }

    @RecentlyNullable
    public VideoController getVideoController() {
        return videoController;
    }

    public boolean isStartMuted() {
        return startMuted;
    }

    @RecentlyNullable
    public final String getLabel() {
        return label;
    }
}
