/*
 * A legacy bar whose add-sound button and sound row replace each other on screen. A click on add
 * is forwarded to the listener set by setOnItemAddSoundListener. A click on delete clears
 * soundPath, shows the add button again and releases the player. getSoundPath returns the file
 * only while it exists.
 */
package com.aldaren.videomakerpro.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaren.videomakerpro.R;

import java.io.File;

import unnamed.ClickUtils;

@Deprecated
public class NavigationSoundView extends LinearLayout implements View.OnClickListener {
    private TextView addSoundButton;
    private View soundLayout;
    private TextView soundTitle;
    private OnClickListener addSoundListener;
    private MediaPlayer player;
    private String soundPath;
    private int mediaDuration;

    public NavigationSoundView(Context context) {
        this(context, null);
    }

    public NavigationSoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationSoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.navigation_sound_view, this);
        addSoundButton = findViewById(R.id.btn_add_sound);
        soundLayout = findViewById(R.id.layout_sound);
        soundTitle = findViewById(R.id.sound_title);
        // Starts with no sound: the add button is shown and the sound row is hidden.
        addSoundButton.setVisibility(VISIBLE);
        soundLayout.setVisibility(GONE);
        ClickUtils.setClickListener(addSoundButton, this);
        findViewById(R.id.btn_delete_sound).setOnClickListener(this);
    }

    /**
     * Resets before releasing and swallows any exception, so delete never throws from here; a null
     * player is skipped.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.reset();
                player.release();
            }
        }
        catch (Exception ignored) {}
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    public File getSoundPath() {
        // Null when no path is set or when the file no longer exists.
        if (soundPath != null) {
            File file = new File(soundPath);
            return file.exists() ? file : null;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_sound:
                // The add click does nothing while no listener is set.
                if (addSoundListener != null) {
                    addSoundListener.onClick(v);
                }
                break;

            case R.id.btn_delete_sound:
                // The path is cleared before the player is released, so getSoundPath returns null
                // afterwards.
                soundPath = null;
                addSoundButton.setVisibility(VISIBLE);
                soundLayout.setVisibility(GONE);
                releasePlayer();
                break;
        }
    }

    public void setOnItemAddSoundListener(OnClickListener addSoundListener) {
        this.addSoundListener = addSoundListener;
    }
}
