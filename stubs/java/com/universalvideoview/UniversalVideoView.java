package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for UniversalVideoView (com.universalvideoview, not served): the platform VideoView
 * with its controller and a fullscreen state that the callback hears.
 */
public class UniversalVideoView extends VideoView {
    private VideoViewCallback callback;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        controller.attach(this);
        setOnErrorListener((player, what, extra) -> controller.showError());
    }

    /**
     * Only setFullscreen reaches the callback here; onPause, onStart and the buffering hooks are
     * never called, unlike in the library's view.
     */
    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    /** onScaleChange hears the fullscreen state; the others are the player's pause, start and buffering hooks. */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
