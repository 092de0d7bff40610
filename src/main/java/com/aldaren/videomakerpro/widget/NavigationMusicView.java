/*
 * Keeps a capped list of chosen music files in a vertical RecyclerView and plays one track at a
 * time through a single AudioPlayer. addMusic and the row close buttons change musicList and keep
 * the "[n/max]" badge and the empty hint in step. Row taps send MusicActionListener a start second
 * summed from the tracks above. themeMediaPath and mediaPath separately record what the player
 * loaded: playThemeMedia sets the theme path and shows the theme row, while playMediaPath and
 * playCurrentMedia clear the theme path and hide that row. getCurrentMediaPath prefers the theme
 * path while its file exists.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ViewUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioPlayer;
import unnamed.MusicItem;
import unnamed.NumberUtils;
import unnamed.ScreenUtils;

/**
 * Holds a user-built list of music files, capped at maxMusicCount, plus a single theme or media
 * track played through AudioPlayer.
 */
public class NavigationMusicView extends FrameLayout implements View.OnClickListener {
    /**
     * Set by playThemeMedia or setThemeMediaPath; cleared whenever a plain media path is played or
     * the theme is cleared.
     */
    private String themeMediaPath;
    private View themeSoundLayout;

    /**
     * Last path loaded by playMediaPath; playCurrentMedia replays it.
     */
    private String mediaPath;
    private TextView titleText;

    private final ArrayList<MusicItem> musicList = new ArrayList<>();

    private RecyclerView recyclerView;
    private MusicAdapter adapter;
    private TextView hintText;
    private TextView badgeText;
    private View addMusicButton;
    private TextView percentText;
    private MusicActionListener navigationListener;
    private View audioLayout;
    private final AudioPlayer player;

    /**
     * Upper bound on musicList size; initView recomputes it.
     */
    private int maxMusicCount = 5;

    /**
     * False for a null or empty path and for any error while checking the file.
     */
    private boolean isFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                return new File(path).exists();
            } catch (Throwable ignored) {
                return false;
            }
        }
        return false;
    }

    public NavigationMusicView(Context context) {
        this(context, null);
    }

    public NavigationMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.player = new AudioPlayer();
        initView(context);
    }

    public NavigationMusicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.player = new AudioPlayer();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.navigation_music_view, this);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.hintText = findViewById(R.id.text_hint);
        this.badgeText = findViewById(R.id.text_badge);
        this.addMusicButton = findViewById(R.id.layout_add_music);
        this.audioLayout = findViewById(R.id.layout_audio_view);
        this.percentText = findViewById(R.id.text_percent);
        this.themeSoundLayout = findViewById(R.id.layout_theme_sound);
        this.titleText = findViewById(R.id.music_title);
        findViewById(R.id.image_close).setOnClickListener(this);

        // Derived from the screen values with integer division, e.g. a product of 360 gives 2,
        // which falls back to 5, while 540 gives 3, which is kept.
        maxMusicCount = ScreenUtils.widthValue * ScreenUtils.heightValue / 180;
        // fall back to 5 when the computed limit is too small
        maxMusicCount = maxMusicCount <= 2 ? 5 : maxMusicCount;
        this.badgeText.setText("[" + 0 + "/" + maxMusicCount + "]");
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new MusicAdapter();
        this.recyclerView.setAdapter(adapter);
    }

    public void addMusic(final String path) {
        // Ignores missing files, and adds nothing once the list holds maxMusicCount items.
        if (isFileExists(path) && musicList.size() < maxMusicCount) {
            // The duration is read once here and kept in the item, where the row-tap seek sums
            // read it.
            MusicItem item = new MusicItem(path, this.getDurationOf(path));
            if (musicList.add(item)) {
                int size = musicList.size();
                // Notifies before scrolling so that the new last row exists when it is scrolled
                // to.
                adapter.notifyItemInserted(size-1);
                if (size > 0 && hintText.getVisibility() == View.VISIBLE) {
                    hintText.setVisibility(View.GONE);
                }
                this.badgeText.setText("[" + size + "/" + maxMusicCount + "]");
                this.recyclerView.scrollToPosition(size-1);
            }
        }
    }

    /**
     * Prefers the theme track when its file exists, then the last media path, else null.
     */
    public String getCurrentMediaPath() {
        return isFileExists(themeMediaPath) ?
                themeMediaPath : (isFileExists(mediaPath) ? mediaPath : null);
    }

    public int getDurationThemeMedia() {
        return this.getDurationOf(themeMediaPath);
    }

    /**
     * Returns the live field, not a copy, so changes made through it bypass the adapter and the
     * badge.
     */
    public ArrayList<MusicItem> getMusicList() {
        return musicList;
    }

    public String getThemeMediaPath() {
        return themeMediaPath;
    }

    /**
     * Duration in milliseconds from the file's metadata. It is 0 when the file is missing, when
     * the retriever throws, or when NumberUtils falls back to its default of 0. The finally block
     * frees the retriever on every path.
     */
    public int getDurationOf(String path) {
        if (!isFileExists(path)) return 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            return NumberUtils.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Throwable ignored) {
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Throwable ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * Acts on the player only; musicList, the adapter and the badge are left unchanged. The
     * player holds one track, so it stops.
     */
    public void removeMusicAt(int index) {
        player.release();
    }

    /**
     * Drops the listener, empties the list, its badge and hint, and resets the player.
     */
    public void reset() {
        this.navigationListener = null;
        this.musicList.clear();
        this.adapter.notifyDataSetChanged();
        this.badgeText.setText("[" + 0 + "/" + maxMusicCount + "]");
        this.hintText.setVisibility(View.VISIBLE);
        this.player.release();
    }

    public void pausePreview() {
        this.player.pause();
    }

    public void resumePreview() {
        this.player.play();
    }

    public void clearTheme() {
        this.themeMediaPath = null;
        this.mediaPath = null;
        this.player.release();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon triggers this, and only while a listener is set.
        if (v.getId() == R.id.image_close && navigationListener != null) {
            navigationListener.onCloseClicked();
        }
    }

    public void playDefault() {
        // Loops the last media path with no prepared callback.
        playCurrentMedia(true, null);
    }

    public void playCurrentMedia(boolean looping, MediaPlayer.OnPreparedListener listener) {
        // Does nothing unless the theme row is showing. The theme path is cleared first either
        // way, so getCurrentMediaPath falls back to mediaPath afterwards.
        String soundPath = mediaPath;
        themeMediaPath = null;
        if (themeSoundLayout.getVisibility() != View.GONE) {
            themeSoundLayout.setVisibility(View.GONE);
            playMediaPath(soundPath, looping, listener);
        }
    }

    public void playMediaPath(String path, boolean looping, MediaPlayer.OnPreparedListener listener) {
        // A missing file only releases the player; both paths stay as they were.
        if (!isFileExists(path)) {
            player.release();
            return;
        }
        player.setOnPreparedListener(listener);
        player.load(path, true, looping);
        // Clearing the theme path after the load makes this path the one that getCurrentMediaPath
        // returns.
        themeMediaPath = null;
        mediaPath = path;
        themeSoundLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the theme track and shows its row with a fixed title. mediaPath is kept, so
     * playCurrentMedia can switch back to it.
     */
    public void playThemeMedia(String path, boolean looping, MediaPlayer.OnPreparedListener preparedListener) {
        if (!isFileExists(path)) {
            player.release();
        } else {
            player.setOnPreparedListener(preparedListener);
            player.load(path, true, looping);
            themeMediaPath = path;
            titleText.setText("Music.mp3");
            themeSoundLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnAddMusicListener(final OnClickListener l) {
        // The wrapper skips the caller's listener once musicList is full, so the caller is not
        // invoked when addMusic would reject another file.
        ViewUtil.setOnClickListener(addMusicButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList.size() < maxMusicCount && l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    public void setOnNavigationMusicListener(final MusicActionListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setThemeMediaPath(String themeMediaPath) {
        this.themeMediaPath = themeMediaPath;
    }

    private class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MusicViewHolder holder, int position) {
            final MusicItem musicFile = musicList.get(position);
            final String fileName = new File(musicFile.getPath()).getName();
            holder.titleText.setText(fileName);
            holder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time because earlier removals shift rows; the
                    // range check also rejects -1 when the holder is no longer bound.
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= musicList.size()) return;
                    musicList.remove(position);
                    final int count = musicList.size();
                    badgeText.setText("[" + count + "/" + maxMusicCount + "]");
                    // The hint returns only when the last row is removed.
                    hintText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyItemRemoved(position);
                    if (navigationListener != null) {
                        navigationListener.onMusicRemoved(count);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationListener != null) {
                        // Sums the durations of all rows above the tapped one and turns the
                        // milliseconds into whole seconds by integer division. For example, rows
                        // of 30000 and 45000 ms above position 2 give 75.
                        int totalDuration = 0;
                        final int position = holder.getAdapterPosition();
                        if (position > 0) {
                            for (int i = 0; i < position; i++) {
                                final MusicItem item = i < musicList.size() ? musicList.get(i) : null;
                                if (item != null) {
                                    totalDuration += item.getDuration();
                                }
                            }
                        }
                        navigationListener.onSeek(totalDuration/1000, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    private static class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView closeButton;

        MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.music_title);
            closeButton = itemView.findViewById(R.id.image_close);
        }
    }

    /**
     * Callbacks for row taps with a start second, for row removal with the new count, and for the
     * close icon.
     */
    public interface MusicActionListener {
        void onSeek(int startSecond, int position);

        void onMusicRemoved(int count);

        void onCloseClicked();
    }
}
