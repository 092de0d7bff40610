package unnamed;

/** Listens to volume and muted changes. */
public interface PlaybackSettingsListener {

    /** Called when the volume is changed. */
    void onVolumeChanged(float volume);

    /** Called when the muted state is changed. */
    void onMutedChanged(boolean muted);
}
