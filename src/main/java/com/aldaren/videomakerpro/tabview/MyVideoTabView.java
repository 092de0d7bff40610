/*
 * Lists the video files in the app's output folder, newest first, with size, date and duration,
 * and lets the user open, share or delete each one. loadItems scans the folder through scanVideos,
 * which calls readDuration for each file, and onDataLoaded wraps the result in a vertical list
 * whose row buttons share or delete. On Android 11 and later, deletion goes through a system
 * MediaStore request launched on the host ActivityMyVideo's deleteLauncher. A fallback dialog
 * deletes the file directly; if that fails, pendingUri and selectedPosition are kept until the
 * public deletePendingItem finishes the removal. Once the first load has run, each regain of
 * window focus rescans on a background thread.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.View;

import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.activity.ActivityMyVideo;
import com.aldaren.videomakerpro.activity.ActivityShare;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.AdShowCallback;
import unnamed.AppConfig;
import unnamed.MediaStoreUtils;
import unnamed.MediaUriUtils;
import unnamed.NumberUtils;
import unnamed.PathHelper;
import unnamed.RecyclerViewCompat;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.VideoAlbum;
import unnamed.VideoAlbumAdapter;

public class MyVideoTabView extends AbstractTabView<VideoAlbum> implements RecyclerViewCompat.ItemClickListener {
    /**
     * Resolved once in the constructor, before getData, because every scan reads it.
     */
    private final File folder;
    private VideoAlbumAdapter adapter;
    /**
     * Starts true so focus changes before the first load trigger nothing; loadItems clears it, and
     * this class never sets it back, so later focus gains always reload.
     */
    private boolean loaded = true;
    /**
     * MediaStore uri inserted when direct deletion failed on Android 11+; deletePendingItem
     * consumes it and resets it to null.
     */
    private Uri pendingUri;
    /**
     * Adapter position of the last row whose share or delete button was pressed; deletePendingItem
     * resets it to -1 after use.
     */
    private int selectedPosition;

    public MyVideoTabView(Activity activity) {
        super(activity);
        this.folder = StorageUtils.getOutputDir(activity, AppConfig.OUTPUT_FOLDER);
        getData();
    }

    /**
     * Rescans off the UI thread because reading metadata for each file can be slow, then posts the
     * result back to apply it on the UI thread.
     */
    private void loadInBackground() {
        new Thread(new Runnable() {
            ArrayList<VideoAlbum> items = null;

            private void applyResult() {
                // items stays null when loadItems threw, so the current list is kept; adapter is
                // null until onDataLoaded has built it.
                if (items == null || adapter == null) return;
                adapter.clearItems();
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void run() {
                try {
                    items = loadItems();
                } catch (Throwable ignored) {
                }
                // Nothing is posted once the activity is gone, so a finished screen's adapter is
                // never touched.
                if (ActivityUtils.isAlive(activity)) {
                    post(() -> applyResult());
                }
            }
        }).start();
    }

    /**
     * The metadata duration is in milliseconds and is shown as elapsed time, e.g. 125000 ms → 125
     * s → "02:05". A missing or zero value gives "n/a", and an exception leaves the duration
     * unset.
     */
    private void readDuration(String filePath, VideoAlbum album) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            long duration = NumberUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            if (duration > 0) {
                String timeStr = DateUtils.formatElapsedTime(duration / 1000);
                album.setDuration(timeStr);
            } else {
                album.setDuration("n/a");
            }
        } catch (Throwable ignored) {
        } finally {
            // Released in finally so the retriever is freed even when setDataSource throws.
            try {
                if (retriever != null) retriever.release();
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * A path that isn't a directory, or can't be listed, yields an empty list. Each album's info
     * reads "size dd/MM/yyyy".
     */
    private ArrayList<VideoAlbum> scanVideos(File dir) {
        ArrayList<VideoAlbum> result = new ArrayList<>();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(this::acceptFile);
            if (files != null) {
                for (File file : files) {
                    String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(file.lastModified()));
                    String fileSize = StringUtils.formatSize(file.length());
                    String info = fileSize + " " + date;
                    VideoAlbum album = new VideoAlbum();
                    album.setFile(file);
                    album.setInfo(info);
                    readDuration(file.getPath(), album);
                    result.add(album);
                }
            }
            if (!result.isEmpty()) {
                try {
                    // A sort failure is swallowed and leaves the albums in listing order.
                    Collections.sort(result, MyVideoTabView::compareByDateDesc);
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    private boolean acceptFile(File dir, String name) {
        return isVideoFile(name);
    }

    /**
     * b is compared to a, so the larger (newer) lastModified sorts first.
     */
    private static int compareByDateDesc(VideoAlbum a, VideoAlbum b) {
        Long firstModified = a.getFile().lastModified();
        Long secondModified = b.getFile().lastModified();
        return secondModified.compareTo(firstModified);
    }

    /**
     * On success, the row is removed and the path rescanned so MediaStore drops the entry.
     * Otherwise, on Android 11+, the file is inserted into MediaStore and its deletion requested
     * through the host's launcher, and the row stays until deletePendingItem runs.
     */
    private void deleteFile(File file, int position, DialogInterface dialog, int which) {
        try {
            if (PathHelper.delete(file)) {
                adapter.removeItem(position);
                adapter.notifyItemRemoved(position);
                MediaStoreUtils.scanFile(activity, file.getPath());
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Direct deletion failed; ask the system to delete it through MediaStore
                pendingUri = MediaStoreUtils.insertVideo(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file.getPath());
                if (pendingUri != null) {
                    MediaStoreUtils.requestDelete(((ActivityMyVideo) activity).deleteLauncher, activity.getContentResolver(), pendingUri);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside it, and only the delete button acts. The
     * position is the one captured when the dialog opened.
     */
    private void confirmDelete(VideoAlbum album, int position) {
        File file = album.getFile();
        new WeakAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(file.getName())
                .setMessage(R.string.dialog_message_delete)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_delete, (dialog, which) -> deleteFile(file, position, dialog, which)).show();
    }

    /**
     * Case-insensitive suffix test: "CLIP.MP4" passes, "clip.mov" does not.
     */
    private boolean isVideoFile(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).endsWith(".mp4")
                || fileName.toLowerCase(Locale.ROOT).endsWith(".avi")
                || fileName.toLowerCase(Locale.ROOT).endsWith(".mkv")
                || fileName.toLowerCase(Locale.ROOT).endsWith(".mpeg");
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) return;
        ((AdActivity) activity).showAdIfReady(new AdShowCallback() {
            @Override
            public void onAdDismissed(AdNetwork adNetwork) {
                // The item is read again after the ad, and skipped if its file no longer exists.
                // The share screen opens with request code 1005.
                if (adapter == null) return;
                VideoAlbum item = adapter.getItem(position);
                if (item == null || item.getFile() == null || !item.getFile().exists()) return;
                activity.startActivityForResult(new Intent(activity, ActivityShare.class).putExtra("path", item.getFile().getPath()), 1005);
            }
        });

    }

    @Override
    protected ArrayList<VideoAlbum> loadItems() {
        // Cleared here so that, after this first scan, regaining focus rescans; a copy of the scan
        // is returned.
        loaded = false;
        return new ArrayList<>(scanVideos(folder));
    }

    @Override
    protected void onDataLoaded(ArrayList<VideoAlbum> items) {
        super.onDataLoaded(items);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        (adapter = new VideoAlbumAdapter(activity, items) {
            @Override
            public void onItemAction(View view, VideoAlbum item, int position) {
                if (item == null || view == null) return;
                // Recorded for both buttons; deletePendingItem later removes the row at this
                // position.
                selectedPosition = position;
                File videoFile = item.getFile();
                int id = view.getId();
                if (id == R.id.buttonShare) {
                    ActivityShare.shareVideo(activity, null, videoFile);
                } else if (id == R.id.buttonDelete) {
                    // A file that is already gone only shows a toast; its row is left in the list.
                    if (!PathHelper.exists(videoFile)) {
                        ToastUtil.show(activity, "File not found");
                        return;
                    }
                    // If the file has a MediaStore uri, the system delete request is sent to the
                    // host's launcher. Without a uri, or below Android 11, the confirmation dialog
                    // is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Uri uri = MediaUriUtils.getVideoUri(activity, videoFile);
                        if (uri != null) {
                            System.out.println("devlog: 333333333333333");
                            IntentSender sender = MediaStore.createDeleteRequest(activity.getContentResolver(), Collections.singletonList(uri)).getIntentSender();
                            IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(sender).build();
                            ((ActivityMyVideo) activity).deleteLauncher.launch(senderRequest);
                        } else {
                            System.out.println("devlog: 44444444444");
                            confirmDelete(item, position);
                        }
                    } else {
                        confirmDelete(item, position);
                    }
                }
            }
        }).setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        addFillView(recyclerView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus gains before the first load, or while loaded is still true, do nothing.
        if (hasWindowFocus && !loaded) loadInBackground();
    }

    public void deletePendingItem() {
        // Both a pending uri and a valid position are needed. The fields are reset afterwards in
        // every case, so a second call does nothing.
        if (pendingUri != null && selectedPosition >= 0) {
            try {
                MediaStoreUtils.deleteVideo(activity, pendingUri);
                adapter.removeItem(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } catch (Throwable ignored) {
            }
        }
        pendingUri = null;
        selectedPosition = -1;
    }
}
