/*
 * Lets the user browse device storage one directory at a time and return a single image, video or
 * audio file, chosen by the MEDIA_TYPES extra (1, 2 or 3). The shown directory lives in the static
 * currentDir, with rootDir as the parent of the storage directory. Every navigation step changes
 * currentDir and then restarts a loader; its FileListLoader copies both values when built and
 * lists visible subdirectories and matching files, newest first. Results reach the adapter through
 * onLoadFinished. Picking a file runs the ad step, and FileResultCallback then hands the file back
 * as the activity result.
 */
package androidx.appcompat.mediapicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.CleverAdActivity;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AsyncListLoader;
import unnamed.FileListAdapter;
import unnamed.HouseAds;
import unnamed.ImageLoader;
import unnamed.R;
import unnamed.RecyclerViewCompat;
import unnamed.StorageUtils;

public class OptionPickerActivity extends CleverAdActivity
        implements View.OnClickListener, RecyclerViewCompat.OnItemClickListener,
        LoaderManager.LoaderCallbacks<ArrayList<File>>
{
    /**
     * Suffixes matched after lowercasing in hasAllowedExtension for media type 3; the two lists
     * below serve types 2 and 1.
     */
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList(".mp3", ".flac", ".aac", ".wav", ".m4a", ".ogg", ".oga", ".3gp", ".wma");
    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList(".mp4", ".flv", ".avi", ".wmv", ".mkv", ".mov", ".mpg", ".mpeg", ".ogv");
    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList(".jpeg", ".png", ".jpg");

    private TextView titleView;
    /**
     * Static so the nested loader can read it; onDestroy clears it together with rootDir, after
     * which onStartLoading delivers null.
     */
    private static File currentDir;
    /**
     * Parent path of the storage directory, set once in onCreate; a directory whose parent equals
     * it is the top level.
     */
    private static String rootDir;
    private FileListAdapter adapter;
    /**
     * Always 1, 2 or 3 once onCreate passes its check; any other value finishes the activity
     * before a layout is set.
     */
    private int mediaTypes;

    /**
     * Check if current path is root or not
     *
     * @return is at top level
     */
    private boolean isAtTopLevel() {
        // Before onCreate sets the paths, or after onDestroy clears them, nothing counts as top
        // level.
        if (currentDir == null || rootDir == null) {
            return false;
        }
        final String parent = currentDir.getParent();
        // Example: with rootDir "/a" and currentDir "/a/b" the parent matches and this returns
        // true; at "/a/b/c" it returns false.
        return !TextUtils.isEmpty(parent) && parent.equals(rootDir);
    }

    /**
     * Load file list using standard {@link Loader}
     */
    private void loadFileList() {
        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // The first call creates loader 32; later calls restart it, which asks onCreateLoader for
        // a new FileListLoader that reads the updated currentDir, since each loader keeps the
        // directory it was built with.
        final Loader<ArrayList<File>> loader = loaderManager.getLoader(32);
        if (loader == null) loaderManager.initLoader(32, null, this);
        else loaderManager.restartLoader(32, null, this);
    }

    /**
     * Update title path
     */
    private void updateTitle() {
        if (currentDir != null) titleView.setText(currentDir.getPath());
    }

    /**
     * @see RecyclerViewCompat.OnItemClickListener
     */
    @Override
    public void onItemClick(View view, int position) {
        boolean changed = false;
        final File file = adapter.getItem(position);
        if (file != null) {
            // The loader lists only directories and files with a matching extension, so a
            // directory opens even when its name ends with such an extension.
            if (file.isDirectory() || !FileListLoader.hasAllowedExtension(file.getName(), mediaTypes)) {
                // Off the top level the loader puts the shown directory itself at index 0, so
                // tapping it goes up one level; at the top level index 0 is an ordinary entry.
                if (position == 0 && !isAtTopLevel()) currentDir = file.getParentFile();
                else currentDir = file;
                changed = true;
            } else {
                finishWithFile(file);
            }
        }
        if (changed) loadFileList(); //reload
    }

    /**
     * Return new file
     *
     * @param file new media file
     */
    protected void finishWithFile(File file) {
        // The result is only set once the callback's onAdDismissed runs while the activity is
        // still alive.
        showAdIfAllowed(new FileResultCallback(this, file), isAdReadyFor(100, 5));
    }

    /**
     * Binds the native ad and the banner into the given layout
     */
    protected void bindAdLayout(FrameAdLayout layout) {
        // Without an ad container the screen simply shows no ads.
        if (layout != null) {
            HouseAds.showBanner(this, layout.getTemplateView(), true, null, null);
            loadBanner(layout.getMonetizeView());
        }
    }

    /**
     * @see LoaderManager.LoaderCallbacks#onLoadFinished(Loader, Object)
     */
    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<File>> loader,
                               ArrayList<File> data) {
        // A null or empty result leaves the adapter and the title untouched.
        int size = data != null ? data.size() : 0;
        if (size > 0 && adapter != null) {
            try {
                adapter.clearItems();
                adapter.addItems(data);
                adapter.refreshList();
                updateTitle();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Navigate from Activity to parent context
     */
    protected void exitActivity() {
        // Calls the superclass directly, since this class's onBackPressed would route back here at
        // the top level.
        super.onBackPressed();
    }

    /**
     * @see LoaderManager.LoaderCallbacks#onCreateLoader(int, Bundle)
     */
    @NonNull
    @Override
    public Loader<ArrayList<File>> onCreateLoader(int id, Bundle args) {
        return new FileListLoader(getApplicationContext(), mediaTypes);
    }

    /**
     * @see LoaderManager.LoaderCallbacks#onLoaderReset(Loader)
     */
    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<File>> loader) {
    }

    /**
     * @see RecyclerViewCompat.OnItemClickListener#onItemLongClick(View, int)
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Check if multi select is enabled
     *
     * @return is multi select enabled
     */
    protected boolean isMultiSelectEnabled() {
        // Consulted by the adapter through its isMultiSelectEnabled override; this class always
        // reports single selection.
        return false;
    }

    /**
     * Get correct back press behavior
     */
    @Override
    public void onBackPressed() {
        if (!isAtTopLevel()) {
            if (currentDir != null) {
                // Moves one level up; the top-level check above stops this at the storage
                // directory.
                currentDir = currentDir.getParentFile();
                loadFileList();
            }
        } else {
            exitActivity();
        }
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        // Only the back button registers this listener in onCreate.
        if (view.getId() == R.id.mp_back) onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle extras = intent != null ? intent.getExtras() : null;
        // Same key and values the MediaPicker builders put: 1 images, 2 video, 3 audio.
        mediaTypes = extras != null ? extras.getInt("MEDIA_TYPES", 0) : 0;
        if (mediaTypes <= 0 || mediaTypes > 3) {
            finish();
            return;
        }
        setContentView(R.layout.mp_activity_option_picker);
        titleView = findViewById(R.id.mp_title);
        findViewById(R.id.mp_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.mp_recycler_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        RequestOptions options;
        RequestManager requestManager = ImageLoader.with(getApplicationContext());
        // Glide options pick a placeholder, error and fallback icon matching the media type, crop
        // to centre and bypass the memory cache.
        if (mediaTypes == 3) {
            options = new RequestOptions()
                    .placeholder(R.drawable.mp_ic_music_note_black_24dp)
                    .error(R.drawable.mp_ic_music_note_black_24dp)
                    .fallback(R.drawable.mp_ic_music_note_black_24dp)
                    .centerCrop()
                    .skipMemoryCache(true);
        } else if (mediaTypes == 2) {
            options = new RequestOptions()
                    .placeholder(R.drawable.mp_ic_movie_black_24dp)
                    .error(R.drawable.mp_ic_movie_black_24dp)
                    .fallback(R.drawable.mp_ic_movie_black_24dp)
                    .centerCrop()
                    .skipMemoryCache(true);
        } else {
            options = new RequestOptions()
                    .placeholder(R.drawable.mp_ic_photo_size_select_actual_black_24dp)
                    .error(R.drawable.mp_ic_photo_size_select_actual_black_24dp)
                    .fallback(R.drawable.mp_ic_photo_size_select_actual_black_24dp)
                    .centerCrop()
                    .skipMemoryCache(true);
        }
        (adapter = new FileListAdapter(this, requestManager, options) {
            @Override
            public boolean isAtRoot() {
                // Lets the adapter ask whether the shown directory is the top level, the same test
                // that decides whether index 0 is the way up.
                return OptionPickerActivity.this.isAtTopLevel();
            }

            @Override
            public boolean isMultiSelectEnabled() {
                return OptionPickerActivity.this.isMultiSelectEnabled();
            }
        }).setOnItemClickListener(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // currentDir must be set before loadFileList, because the loader copies it when
        // constructed.
        currentDir = StorageUtils.getStorageDir(this, "");
        rootDir = currentDir.getParent();
        updateTitle();
        loadFileList();
        bindAdLayout(findViewById(R.id.mp_ad_container));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootDir = null;
        currentDir = null;
        // Drops loader 32 so a later activity starts through initLoader with a fresh loader and
        // cache.
        LoaderManager.getInstance(this).destroyLoader(32);
    }

    /**
     * AsyncListLoader that loads a list of files.
     */
    private static class FileListLoader extends AsyncListLoader<ArrayList<File>> {
        /**
         * Lists by directory path, filled only with non-empty results; each restart builds a new
         * loader, so the map belongs to one loader instance.
         */
        private Map<String, ArrayList<File>> cache = new ConcurrentHashMap<>();
        private int mediaTypes;
        /**
         * Read once when the loader is built for a directory, so a later tap or onDestroy does
         * not change them while loadInBackground runs.
         */
        private final File directory = currentDir;
        /**
         * Decides in loadInBackground whether the directory itself is prepended as the way up.
         */
        private final String root = rootDir;

        FileListLoader(Context context, int mediaTypes) {
            super(context);
            this.mediaTypes = mediaTypes;
        }

        /**
         * Check if file has an extension that we are interested in
         *
         * @param filename   file name
         * @param mediaTypes selected media type
         * @return has any of the given extensions
         */
        private static boolean hasAllowedExtension(@Nullable String filename, int mediaTypes) {
            if (filename != null) {
                // Lowercasing makes "Clip.MP4" match ".mp4"; for type 3 "song.mp3" passes while
                // "song.mp3.txt" does not, and a type outside 1 to 3 returns false.
                filename = filename.toLowerCase();
                List<String> extensions = null;
                if (mediaTypes == 1) extensions = IMAGE_EXTENSIONS;
                else if (mediaTypes == 2) extensions = VIDEO_EXTENSIONS;
                else if (mediaTypes == 3) extensions = AUDIO_EXTENSIONS;
                if (extensions != null) {
                    for (final String ext : extensions) {
                        if (filename.endsWith(ext)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Gets files of allowed extensions
         *
         * @param directory directory to filter.
         * @return files in given directory
         */
        private ArrayList<File> listMediaFiles(@NonNull final File directory) {
            final File[] files = directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(final File file) {
                    // Hidden entries are dropped; visible directories always pass so navigation
                    // can reach nested media.
                    if (!file.isHidden()) {
                        if (file.isFile()) {
                            return hasAllowedExtension(file.getName(), mediaTypes);
                        } else if (file.isDirectory()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // listFiles returns null when the path cannot be listed as a directory, which becomes
            // an empty list here.
            return files != null && files.length > 0 ?
                    new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
        }

        /**
         * @see AsyncListLoader#loadInBackground()
         */
        @Override
        public ArrayList<File> loadInBackground() {
            final ArrayList<File> files = listMediaFiles(directory);
            //sort by date latest files
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    Long lastModified1 = f1.lastModified();
                    Long lastModified2 = f2.lastModified();
                    // Comparing the second value to the first sorts descending, most recently
                    // modified first, with directories ordered by the same rule.
                    return lastModified2.compareTo(lastModified1);
                }
            });
            //store parent
            final boolean isParent = !directory.getParent().equals(root);
            // Example: in "/a/b/c" with root "/a" the parent "/a/b" differs, so "/a/b/c" itself
            // goes to index 0 and the UI uses it as the way up.
            if (isParent) files.add(0, directory);
            if (!files.isEmpty()) cache.put(directory.getPath(), files);
            return files;
        }

        /**
         * @see AsyncListLoader#onStartLoading()
         */
        @Override
        protected void onStartLoading() {
            if (currentDir != null && rootDir != null) {
                // A non-empty cached list for this path is delivered at once; otherwise the
                // directory is read in the background.
                ArrayList<File> cached = cache.get(currentDir.getAbsolutePath());
                if (cached == null || cached.isEmpty()) forceLoad();
                else deliverResult(cached);
            } else {
                deliverResult(null);
            }
        }
    }
}
