package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for UniversalVideoView (com.universalvideoview, not served): the platform VideoView
 * with its controller and a fullscreen state that the callback hears. Short names as the app calls
 * them: J() ends playback, a() tells whether it plays, c(ms) seeks.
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

    public void J() {
        stopPlayback();
    }

    public boolean a() {
        return isPlaying();
    }

    public void c(int position) {
        seekTo(position);
    }

    /** onScaleChange hears the fullscreen state; g, w, x and y are the player's pause, start and buffering hooks. */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void g(MediaPlayer mediaPlayer);

        void w(MediaPlayer mediaPlayer);

        void x(MediaPlayer mediaPlayer);

        void y(MediaPlayer mediaPlayer);
    }
}
