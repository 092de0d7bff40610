/*
 * Wraps one MediaPlayer per loaded file and tracks whether it is prepared, so calls made before
 * preparation are ignored or deferred instead of reaching an unprepared player. playWhenReady
 * carries a play request across the async prepare, and release resets the player so that load can
 * start over.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Plays one audio file with a MediaPlayer. The file is prepared in the background; a play asked
 * for before that starts once it is ready. Positions are in ms.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener {
    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean playWhenReady;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Drops the file played so far and prepares path. A file that cannot be opened leaves the
     * player silent, with its path kept.
     */
    public void load(String path, boolean autoPlay, boolean loop) {
        release();
        this.path = path;
        // Set before prepareAsync so that onPrepared sees it; play and pause may still change it
        // while preparation runs.
        playWhenReady = autoPlay;
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            // The error listener is copied into this player now, so a listener set later applies
            // only from the next load.
            player.setOnErrorListener(errorListener);
            player.setLooping(loop);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // Leaves player null and prepared false, so later calls do nothing until the next
            // load.
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // From here player is non-null until release, which the prepared checks elsewhere rely on.
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    public void play() {
        if (prepared) {
            player.start();
        } else {
            // Deferred: onPrepared starts playback when preparation finishes.
            playWhenReady = true;
        }
    }

    /** Playing again goes on from here. */
    public void pause() {
        // Cleared first, so a pause during preparation also cancels a pending autoplay.
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** The length of the file, 0 until it is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public String getPath() {
        return path;
    }

    /**
     * playWhenReady is left as it is, because load always overwrites it.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
