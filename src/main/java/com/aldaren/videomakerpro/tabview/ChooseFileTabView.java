/*
 * Lets the user pick an MP3 and trim it, then hands the resulting path back to the host activity.
 * In audio mode the list comes from a MediaStore query; otherwise it comes from browsing folders
 * below a storage directory. loadItems builds the list, and onDataLoaded puts it in a
 * RecyclerView. onItemClick either changes folder and reloads on a background thread, or loads the
 * MP3 into the player and opens the trim dialog. The whole-second range in trimStartSec and
 * trimEndSec is shared by three users: the dialog callbacks, a 500 ms ticker that pauses playback
 * past the end, and AudioTrimTask, which runs an FFmpeg copy and passes the output to
 * returnResult.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AdActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.activity.FFmpegActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.AdShowCallback;
import unnamed.AudioPlayer;
import unnamed.AudioTrimDialog;
import unnamed.FFmpegCallback;
import unnamed.FFmpegRunner;
import unnamed.FileListAdapter;
import unnamed.NumberUtils;
import unnamed.ProgressDialogHelper;
import unnamed.RecyclerViewCompat;
import unnamed.StorageUtils;
import unnamed.StringUtils;

public abstract class ChooseFileTabView extends AbstractTabView<File> implements RecyclerViewCompat.OnItemClickListener, AudioTrimDialog.TrimListener {

    /**
     * Read by loadItems, keyed by absolute folder path. An absent or empty entry leads to a fresh
     * listing, and the map is cleared on detach.
     */
    private final Map<String, ArrayList<File>> folderCache = new ConcurrentHashMap<>();
    public int selectedPosition;
    private FileListAdapter adapter;
    /**
     * The folder being shown. Folder navigation stops when its parent equals rootDir. Both fields
     * stay null in audio mode, which turns off every folder branch.
     */
    public File currentDir;
    public String rootDir;
    /**
     * Path of the last MP3 that was clicked. returnCurrentPath sends it back when trimming is
     * skipped or yields no file.
     */
    public String filePath;
    public boolean isAudioMode;
    private final AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Whole seconds. A trimEndSec of 0 turns off the end check in progressTicker and
     * onRangeChanged.
     */
    private int trimStartSec;
    private int trimEndSec;
    private AudioTrimDialog trimDialog;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds this
     * view.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 500 ms with the player position in whole seconds. With an end of 30 s,
     * 30999 ms reads as 30 and keeps playing, while 31000 ms reads as 31 and pauses. Pausing
     * through onPlayStateChanged, or any thrown error, ends the loop because nothing reposts it.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                int cur = audioPlayer.getCurrentPosition() / 1000;
                if (trimEndSec > 0 && cur > trimEndSec) {
                    onPlayStateChanged(false, false);
                } else {
                    if (trimDialog != null) {
                        trimDialog.updateProgress(cur);
                    }
                    handler.postDelayed(this, 500);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * The start folder becomes the top level because rootDir is its parent. getData comes after
     * these fields are set, as loadItems reads them.
     */
    public ChooseFileTabView(Activity activity, boolean isAudioMode) {
        super(activity);

        this.isAudioMode = isAudioMode;
        if (!isAudioMode) {
            currentDir = StorageUtils.getStorageDir(activity, "");
            rootDir = currentDir.getParent();
            showDirectory(currentDir);
        }
        getData();
    }

    /**
     * Returns null when an exception hits before a list exists, or in folder mode when currentDir
     * or rootDir is null. A null or empty cursor gives an empty list. Only rows whose name ends in
     * .mp3 and whose file still exists are kept.
     */
    @Override
    protected ArrayList<File> loadItems() {
        ArrayList<File> files = null;
        try {
            if (isAudioMode) {
                String[] projection = {MediaStore.Audio.Media.DATA};
                String sortOrder = MediaStore.Audio.Media.DATA + " ASC";

                // The cursor is closed on every path, an empty or failing query included.
                try (Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)) {
                    files = new ArrayList<>();
                    if (cursor != null && cursor.moveToFirst()) {
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        if (dataColumn != -1) {
                            do {
                                File file = new File(cursor.getString(dataColumn));
                                if (isMp3(file.getName()) && file.exists()) {
                                    files.add(file);
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                }
                return files;
            } else if (currentDir != null && rootDir != null) {
                files = folderCache.get(currentDir.getAbsolutePath());
                // A cached empty list counts as a miss, so an empty folder is listed again on each
                // visit.
                if (files == null || files.isEmpty()) {
                    files = listAudioFiles(currentDir);
                } else {
                    // A cached list is returned as stored: it is not sorted here and gets no up
                    // entry.
                    return files;
                }

                try {
                    // Folders and MP3s are mixed, ordered by name without case, so "b.mp3" comes
                    // before "C". If sorting fails, the listing order stays.
                    Collections.sort(files, ChooseFileTabView::compareFileNames);
                } catch (Throwable ignored) {
                }

                try {
                    // Below the root, the current folder is listed first as the "up" entry
                    if (!StringUtils.areEqual(currentDir.getParent(), rootDir)) {
                        // onItemClick reads position 0 below the top as this up entry and moves to
                        // its parent.
                        files.add(0, currentDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Keeps visible folders and visible .mp3 files. listFiles gives null for an unreadable path or
     * a non-folder, which becomes an empty list. The copy into ArrayList matters because
     * Arrays.asList is fixed-size, and loadItems adds to index 0.
     */
    private ArrayList<File> listAudioFiles(File folder) {
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden())
                    return false;

                if (file.isFile())
                    return isMp3(file.getName());

                return file.isDirectory();
            }
        });

        return files != null
                ? new ArrayList<>(Arrays.asList(files))
                : new ArrayList<>();
    }

    /**
     * Compares the name lowercased in the default locale, so "SONG.MP3" also matches.
     */
    private boolean isMp3(String name) {
        return name.toLowerCase(Locale.getDefault()).endsWith(".mp3");
    }

    private static int compareFileNames(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }

    /**
     * Builds a new RecyclerView and adapter on each call. isAtRoot is true in audio mode, or when
     * the current folder's parent is rootDir.
     */
    @Override
    protected void onDataLoaded(ArrayList<File> lists) {
        super.onDataLoaded(lists);
        View view = activity.getLayoutInflater().inflate(R.layout.layout_recycler_view, this, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileListAdapter(activity, lists) {
            @Override
            public boolean isAtRoot() {
                if (isAudioMode)
                    return true;
                String parent = (currentDir != null && rootDir != null) ? currentDir.getParent()
                        : null;
                return !TextUtils.isEmpty(parent) && parent.equals(rootDir);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        addFillView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        folderCache.clear();
        releasePlayer();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * The three branches are: an MP3 is selected without a reload; position 0 below the top steps
     * up a level; any other item becomes the new folder. A reload happens only in folder mode. The
     * file path, player load and trim dialog are applied only inside onAdDismissed.
     */
    @Override
    public void onItemClick(View view, int position) {
        boolean needToRefreshList = true;
        selectedPosition = position;
        final File file = adapter.getItem(position);
        if (file != null && isMp3(file.getName())) {
            adapter.setSelectedPosition(position);

            ((AdActivity) activity).showAdIfReady(new AdShowCallback() {
                @Override
                public void onAdDismissed(AdNetwork adNetwork) {
                    filePath = file.getPath();

                    audioPlayer.load(filePath, false, false);

                    showTrimDialog(file);
                }
            });

            needToRefreshList = false;
        } else if (position == 0 && currentDir != null && rootDir != null
                && !currentDir.getParent().equals(rootDir)) {
            if (file != null) {
                // The item at index 0 is currentDir itself, so its parent is one level up.
                currentDir = file.getParentFile();
            } else {
                needToRefreshList = false;
            }
        } else {
            currentDir = file;
        }

        if (needToRefreshList && !isAudioMode) {
            if (adapter != null) {
                adapter.resetSelection();
            }

            loadFilesAsync();
        }
    }

    /**
     * Runs loadItems on a new thread and applies the result on the UI thread, but only while the
     * activity is alive. A null or empty result leaves both the adapter and showDirectory
     * untouched.
     */
    private void loadFilesAsync() {
        new Thread(new Runnable() {
            ArrayList<File> lists = null;

            @Override
            public void run() {
                try {
                    lists = loadItems();
                } catch (Throwable ignored) {
                }

                if (ActivityUtils.isAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lists != null && !lists.isEmpty() && adapter != null) {
                                adapter.clearItems();
                                adapter.addItems(lists);
                                adapter.refreshList();

                                showDirectory(currentDir);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public abstract void showDirectory(File currentDir);

    /**
     * In audio mode, or at the top level, it changes nothing and returns true. Otherwise it moves
     * up one folder, starts a reload and returns false.
     */
    public boolean getRootFolder() {

        if (isAudioMode)
            return true;

        if (currentDir != null
                && rootDir != null
                && !currentDir.getParent().equals(rootDir)) {
            currentDir = currentDir.getParentFile();

            loadFilesAsync();

            return false;
        }
        return true;
    }

    /**
     * The range runs from 0 to the probed length: 185400 ms gives 0 to 185. Any pending ticker is
     * removed before posting, so only one loop runs. If something fails, such as a host that is
     * not a FragmentActivity, trimDialog is left null.
     */
    private void showTrimDialog(File file) {
        try {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // Each file's range starts at 0, not at the last file's start.
            trimStartSec = 0;
            trimEndSec = probeDurationSec(file.getPath());
            trimDialog = AudioTrimDialog.newInstance(file.getName(), trimEndSec);
            trimDialog.setListener(this);
            trimDialog.show(fragmentActivity.getSupportFragmentManager(), "dialog-trim");
            handler.removeCallbacks(progressTicker, null);
            handler.postDelayed(progressTicker, 500);
        } catch (Throwable ignored) {
            trimDialog = null;
        }
    }

    /**
     * Reads the duration metadata in milliseconds, falls back to 0 if it won't parse, and
     * truncates to seconds, so 185999 gives 185. The retriever is released on every path.
     */
    private int probeDurationSec(String path) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int ms = NumberUtils.parseInt(dur, 0);
            return ms / 1000;
        } catch (Throwable ignored) {
            return 0;
        } finally {
            try {
                if (mmr != null)
                    mmr.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Float seconds are truncated, so 12.9 becomes 12. If playback is already past the new end, it
     * pauses. Otherwise, on a seek request, it jumps to the new start.
     */
    @Override
    public void onRangeChanged(float startSec, float endSec, boolean seek) {
        trimStartSec = (int) startSec;
        trimEndSec = (int) endSec;

        int cur = audioPlayer.getCurrentPosition() / 1000;
        if (endSec > 0 && cur > endSec) {
            onPlayStateChanged(false, false);
        } else if (seek) {
            audioPlayer.seekTo(trimStartSec * 1000);
        }
    }

    /**
     * Playback is paused before the FFmpeg job starts.
     */
    @Override
    public void onTrimConfirmed() {
        onPlayStateChanged(false, false);
        trimAndReturn();
    }

    /**
     * Starting removes any pending ticker before posting, so two loops never run. Pausing stops
     * the loop and shows the paused state unless the dialog is being dismissed.
     */
    @Override
    public void onPlayStateChanged(boolean playing, boolean dismiss) {
        if (playing) {
            handler.removeCallbacks(progressTicker, null);
            handler.postDelayed(progressTicker, 500);
            audioPlayer.play();
        } else {
            handler.removeCallbacks(progressTicker, null);
            audioPlayer.pause();
            if (trimDialog != null && !dismiss) {
                trimDialog.showPaused();
            }
        }
    }

    /**
     * After this, the ticker and pause paths no longer touch a dialog that is gone.
     */
    @Override
    public void onDismiss() {
        handler.removeCallbacks(progressTicker, null);
        trimDialog = null;
    }

    /**
     * Throws unless the host is an FFmpegActivity. The trim runs only when the file exists and the
     * range is positive: start 10 and end 40 give a 30 s clip. Otherwise the untrimmed path is
     * returned.
     */
    private void trimAndReturn() {
        if (activity instanceof FFmpegActivity) {
            File input = new File(filePath != null ? filePath : "");
            boolean valid = input.exists()
                    && trimStartSec >= 0
                    && (trimEndSec - trimStartSec) > 0;
            if (valid) {
                new AudioTrimTask(new FileChosenListener() {
                    @Override
                    public void onFileChosen(File outFile) {
                        if (outFile != null && outFile.exists()) {
                            returnResult(outFile.getPath());
                        } else {
                            returnCurrentPath();
                        }
                    }
                }).startTrim(input);
            } else {
                returnCurrentPath();
            }
        } else {
            throw new IllegalStateException("Activity not extend from FFmpegActivity");
        }
    }

    public void returnCurrentPath() {
        returnResult(filePath);
    }

    /**
     * Sends the path under "KEY_FILE_PATH" with RESULT_OK and finishes the activity.
     */
    public void returnResult(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("KEY_FILE_PATH", filePath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * The wait dialog appears when the task is built. status 0 marks a progress update and 1 marks
     * completion. showProgress either updates the message or dismisses the dialog and hands
     * outputFile to the listener.
     */
    class AudioTrimTask {
        private File outputFile;
        private int status;
        private final FileChosenListener listener;

        public AudioTrimTask(FileChosenListener listener) {
            this.listener = listener;

            ProgressDialogHelper.create(activity, activity.getString(R.string.dialog_message_wait))
                    .show();
        }

        /**
         * Only the first argument is used. The output keeps the input's name inside the ".audio"
         * work folder, and the seconds are passed as milliseconds (10 becomes 10000).
         */
        private void startTrim(File... files) {
            if (files[0] != null) {
                File outputDir = StorageUtils.getWorkDir(activity, ".audio");
                outputFile = new File(outputDir, files[0].getName());
                String[] command = FFmpegActivity.buildTrimCopyCommand(
                        files[0].getPath(),
                        trimStartSec * 1000,
                        trimEndSec * 1000,
                        outputFile.getPath());

                // Always > 0 here because trimAndReturn checks the range. time 15000 ms against a
                // range of 30 s gives 50%, and results above 100 are capped.
                final float duration = (trimEndSec - trimStartSec) * 1000f;
                FFmpegRunner.executeAsync(command, new FFmpegCallback() {
                    @Override
                    public void onFinish(long executionId) {
                        status = 1;
                        showProgress();
                    }

                    @Override
                    public void onProgress(long executionId, int time) {
                        float percent = (time / duration) * 100;
                        if (percent > 100) {
                            percent = 100;
                        }

                        status = 0;
                        // The cast truncates, so 49.9 shows "49%".
                        showProgress((int) percent + "%");
                    }
                });
            }
        }

        /**
         * Does nothing once the activity is gone, and in that case the listener is never called.
         */
        private void showProgress(String... args) {
            if (ActivityUtils.isAlive(activity)) {
                if (status == 0 && args.length > 0) {
                    ProgressDialogHelper.getInstance(activity)
                            .setMessage(args[0]);
                } else if (status == 1) {
                    ProgressDialogHelper.getInstance(activity)
                            .dismiss();
                    if (listener != null) {
                        listener.onFileChosen(outputFile);
                    }
                }
            }
        }
    }

    /**
     * Receives the FFmpeg output file, which the caller checks for existence before using.
     */
    public interface FileChosenListener {
        void onFileChosen(File file);
    }
}
