/*
 * Picks an audio track for the background music, lets the user trim it, and returns its path as
 * the activity result. A selection from the picker or its fragment opens an AudioTrimDialog
 * limited by the duration passed in the intent. On confirm, a non-mp3 file or a trimmed span runs
 * an FFmpeg command into a work folder, with ProgressCallback showing progress and
 * DelayedFinishTask choosing the output or the original file. The path finally goes through
 * finishWithPath and MusicResultCallback. outputFile is shared state between the activity, the
 * cancel button and those callbacks, and each new processing run replaces it.
 */
package com.aldaren.videomakerpro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AdActivity;
import androidx.appcompat.mediapicker.activity.AudioPickerActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldaren.videomakerpro.R;

import java.io.File;

import unnamed.AudioTrimDialog;
import unnamed.BaseMediaPickerFragment;
import unnamed.FFmpegRunner;
import unnamed.MediaPickerFragment;
import unnamed.ProgressDialogHelper;
import unnamed.StorageUtils;

public class BackgroundMusicActivity extends AudioPickerActivity
        implements MediaPickerFragment.Listener {
    /**
     * Set on each selection and used both by handleTrimmedSelection and by the lifecycle methods
     * that control playback.
     */
    private AudioTrimDialog trimDialog;
    /**
     * Duration from the launching intent, clamped to at least 0 in onCreate and passed to every
     * trim dialog.
     */
    private long durationMs;
    /**
     * Package-visible so ProgressCallback and DelayedFinishTask can read and delete the file being
     * produced.
     */
    File outputFile;

    private void processAudioFile(File audio, boolean needConvert, int begin, int end)
            throws Exception {
        File storageDir = StorageUtils.getWorkDir(this, ".audio");
        String name = audio.getName();
        String[] command;
        if (needConvert) {
            // A conversion appends .mp3 to the full name, so song.wav becomes song.wav.mp3; a
            // plain cut keeps the original name.
            String outputName = name + ".mp3";
            outputFile = new File(storageDir, outputName);
            command = FFmpegActivity.buildTrimTranscodeCommand(audio.getPath(), begin, end,
                    outputFile.getPath());
        } else {
            outputFile = new File(storageDir, name);
            command = FFmpegActivity.buildTrimCopyCommand(audio.getPath(), begin, end,
                    outputFile.getPath());
        }
        // The selected span in milliseconds; ProgressCallback divides processed time by it to get
        // the percentage.
        int duration = end - begin;
        final ProgressDialogHelper helper =
                ProgressDialogHelper.create(
                        this, getString(R.string.dialog_message_process_audio));
        if (needConvert) {
            // Only conversions get a cancel button, and it deletes whatever output has been
            // written so far.
            helper.setCancelButton(getString(R.string.dialog_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (outputFile != null && outputFile.exists()) {
                                    outputFile.delete();
                                }
                            } catch (Throwable ignored) {
                                //ignore
                            }
                        }
                    });
        }
        helper.show();
        FFmpegRunner.execute(command, new ProgressCallback(this, duration, audio));
    }


    /**
     * Returns the path through MusicResultCallback as a one-item "output" list.
     */
    final void finishWithPath(String path) {
        AdActivity.BaseAdCallback callback = new MusicResultCallback(this, path);
        showAdIfAllowed(callback, isAdReadyFor(100, 5));
    }

    /**
     * Chooses between processing the file and returning it as is, and returns the original path
     * when processing cannot start.
     */
    private void handleTrimmedSelection(
            String path, int begin, int end, int limitMs) {
        if (trimDialog != null) {
            // A blank path from the dialog is ignored and the picker stays open.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File audio = new File(path);
            String name = audio.getName().toLowerCase();
            boolean convert = !name.endsWith("mp3");
            // For example, with a limit of 30000 and a span of 5000 to 20000, the 15000 ms span is
            // shorter than the limit, so the file is cut; an mp3 whose span is not shorter than
            // the limit is returned unchanged.
            boolean shouldCut = audio.exists() && limitMs > 0 && (end - begin) < limitMs;
            if (shouldCut || convert) {
                try {
                    //process the file
                    processAudioFile(audio, convert, begin, end);
                } catch (Throwable e) {
                    // If building the command or starting FFmpeg throws, the untouched original
                    // file is returned instead.
                    finishWithPath(path);
                }
            } else {
                //simply finish with this result path
                finishWithPath(path);
            }
        } else {
            finishWithPath(path);
        }
    }

    @Override
    public void onFileSelected(final String path) {
        //open the trimming dialog
        trimDialog = new AudioTrimDialog(this, path, durationMs) {
            @Override
            public void confirm() {
                handleTrimmedSelection(getPath(), getStartTime(),
                        getEndTime(), getDuration());
            }
        };
        trimDialog.showDialog();
    }

    @Override
    protected void finishWithResult(String path) {
        onFileSelected(path);
    }

    public static class MusicPickerFragment extends BaseMediaPickerFragment {
        static MusicPickerFragment create() {
            return new MusicPickerFragment();
        }

        @Override
        protected void onFileSelected(String file) {
            Listener listener = getListener();
            if (listener != null) {
                // The selection is cleared before the file is handed on, and nothing happens when
                // no listener is attached.
                clearSelection();
                listener.onFileSelected(file);
            }
        }
    }

    /**
     * A single-page adapter; each getItem call builds a new picker fragment wired to the same
     * listener.
     */
    private class MusicPagerAdapter extends FragmentPagerAdapter {

        private MediaPickerFragment.Listener listener;

        MusicPagerAdapter(
                FragmentManager fm, MediaPickerFragment.Listener listener) {
            // With this behavior, only the visible fragment is moved to the resumed state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            MediaPickerFragment fragment = MusicPickerFragment.create();
            fragment.setListener(listener);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    protected Intent createOptionPickerIntent() {
        return new Intent(this, CustomOptionPickerActivity.class)
                .putExtra("MEDIA_TYPES", 3);
    }

    @Override
    protected void setupPager(ViewPager pager) {
        MusicPagerAdapter adapter = new MusicPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or extra gives 0, and a negative value is raised to 0.
        long duration = intent != null ? intent.getLongExtra("duration_ms", 0) : 0;
        if (duration < 0) {
            duration = 0;
        }
        durationMs = duration;
    }

    @Override
    protected void onDestroy() {
        // The field is copied to a local before the null check and the call.
        AudioTrimDialog dialog = trimDialog;
        if (dialog != null) {
            dialog.pausePlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AudioTrimDialog dialog = trimDialog;
        if (dialog != null) {
            dialog.stopPlayback();
        }
        super.onPause();
    }
}
