/*
 * Lets the user pick images and returns their file paths as an activity result. Images come from a
 * folder list, then a grid of one folder's images, or, when only one image may be picked, from the
 * camera. onCreate reads the pick limit and preselected paths from the intent, builds the three
 * lists, and asks for permission. A granted result starts loadGalleryAlbums on a worker thread,
 * and tapping a folder runs loadFolderImages, which switches to the grid. Taps in the grid fill
 * chosenPaths, which SelectedImageAdapter shows directly. The pick button ends the screen through
 * deliverResult or the sort screen, and pendingActionId links the clicked button to the permission
 * hooks.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewUtil;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import unnamed.ActivityUtils;
import unnamed.AdLoadListener;
import unnamed.AdNetwork;
import unnamed.AdRequestChecker;
import unnamed.AdSlotItem;
import unnamed.AlbumAdapter;
import unnamed.AppConfig;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MediaItem;
import unnamed.NativeAdLayouts;
import unnamed.PhotoAdapter;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewCompat;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * One onItemClick serves both the album and photo adapters, and one onClick serves the pick and
 * camera buttons, so each of them branches on the current mode or on the view id.
 */
public class ActivityPickImage extends ActivityPermission implements RecyclerViewCompat.OnItemClickListener, View.OnClickListener {

    /**
     * Both request codes are told apart in onActivityResult, and a result with any other code is
     * ignored there.
     */
    private static final int CAMERA_PHOTO_REQUEST_CODE = 2001;
    private static final int SORT_PHOTO_REQUEST_CODE = 2002;
    /**
     * Read from the KEY_MAX_IMAGE extra. The value 1 selects single-pick mode, where the camera
     * button shows and a tap on a photo returns at once.
     */
    private int maxImages;
    /**
     * The id of the last clicked button, still 0 until a click, which the permission overrides
     * read to choose between camera and storage behaviour.
     */
    private int pendingActionId;
    private TextView hintView;
    private TextView badgeView;
    private ActionBar actionBar;
    private View progressBar;
    private RecyclerView photoList;
    /**
     * Holds the fixed image.jpg that openCamera shares through FileProvider and that
     * onActivityResult reads back, so each camera shot overwrites the last one.
     */
    private File tempDir;
    private RecyclerView albumList;
    private PhotoAdapter photoAdapter;
    /**
     * Starts as the KEY_FILE_PATH extra and is handed to PhotoAdapter; taps append to it and
     * removeItemAt takes out one matching entry.
     */
    private ArrayList<String> selectedPaths;
    /**
     * The paths picked in this session, in tap order; it is the data of SelectedImageAdapter and
     * the payload of finishWithResult, and the sort screen may replace it.
     */
    private ArrayList<String> chosenPaths = new ArrayList<>();

    private AlbumAdapter albumAdapter;

    private RecyclerView selectedList;
    private SelectedImageAdapter selectedAdapter;
    private FloatingActionButton pickFab;

    /**
     * The match is case-exact for each extension, so ".jpg" and ".JPG" pass but ".Jpg" does not; a
     * null path throws NullPointerException from endsWith.
     */
    public static boolean isImageFile(String filePath) {
        return filePath.endsWith(".png") || filePath.endsWith(".PNG")
                || filePath.endsWith(".jpg") || filePath.endsWith(".JPG")
                || filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG")
                || filePath.endsWith(".gif") || filePath.endsWith(".GIF");
    }

    /**
     * The toolbar arrow goes through onBackPressed so that it first leaves the grid for the album
     * list before closing the screen.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private final AdPlaceholderItem adSlot = new AdPlaceholderItem();
    /**
     * This one instance is inserted into every folder's photo list, so the adLoaded flag it sets
     * in bindAd carries over between folders.
     */
    private final AdPlaceholderItem adSlotAlt = new AdPlaceholderItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_pick_image);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(backClickListener);

        pickFab = findViewById(R.id.floating_button_pick);
        albumList = findViewById(R.id.recycler_view_album);
        photoList = findViewById(R.id.recycler_view_photo);
        progressBar = findViewById(R.id.progress_bar);

        albumAdapter = new AlbumAdapter(this);
        albumAdapter.setOnItemClickListener(this);
        albumList.setHasFixedSize(true);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumAdapter);

        selectedList = findViewById(R.id.recycler_view_selected);
        selectedList.setHasFixedSize(true);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this);
        selectedList.setAdapter(selectedAdapter);

        Intent intent = getIntent();
        // A missing intent or missing extra falls back to AppConfig.defaultMaxImages.
        maxImages = intent != null ? intent.getIntExtra("KEY_MAX_IMAGE", AppConfig.defaultMaxImages) : AppConfig.defaultMaxImages;
        findViewById(R.id.right_view).setVisibility(maxImages == 1 ? View.GONE : View.VISIBLE);
        View cameraButton = findViewById(R.id.action_camera);
        cameraButton.setVisibility(maxImages == 1 ? View.VISIBLE : View.GONE);
        cameraButton.setOnClickListener(this);

        // getStringArrayListExtra returns null when the extra is absent, and the empty list put in
        // its place keeps the later add and iterator calls from failing.
        selectedPaths = intent != null ? intent.getStringArrayListExtra("KEY_FILE_PATH") : null;
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }

        // Three columns; the lookup gives an AdPlaceholderItem all 3 spans so that the ad fills a
        // whole row, and every photo takes 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (photoAdapter != null) {
                    return photoAdapter.getItem(position) instanceof AdPlaceholderItem ? 3 : 1;
                }
                return 1;
            }
        });
        // getScreenWidthDivided(3) is given the same 3 as the grid's column count.
        photoAdapter = new PhotoAdapter(this, getScreenWidthDivided(3), selectedPaths);
        photoAdapter.setOnItemClickListener(this);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.setAdapter(photoAdapter);
        hintView = findViewById(R.id.txt_select_hint);
        badgeView = findViewById(R.id.badge);
        ViewUtil.setOnClickListener(findViewById(R.id.action_pick), this);

        // The screen starts on the album list, and onItemClick and onBackPressed both decide what
        // to do by which list is visible.
        albumList.setVisibility(View.VISIBLE);
        photoList.setVisibility(View.GONE);
        // Failures in the hint text, the badge or the temp directory are swallowed here, so setup
        // goes on to the permission check.
        try {
            hintView.setText(getString(R.string.toast_min_photo, maxImages));
            // The badge has the form "[picked/max]", so with a limit of 5 it starts as "[0/5]".
            badgeView.setText("[0/" + maxImages + "]");
            tempDir = new File(getFilesDir(), "temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        } catch (Exception ignored) {
        }
        // No button has been clicked yet, so pendingActionId is 0 and a granted result leads to
        // loadGalleryAlbums.
        checkStoragePermission();
    }

    /**
     * Builds one entry per folder that holds images, off the main thread, and posts the list to
     * albumAdapter; the progress bar covers the load.
     */
    private void loadGalleryAlbums() {
        setProgressVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            // Filled only by the worker thread and read in applyLoadedAlbums after it is posted.
            final ArrayList<MediaItem> albumItems = new ArrayList<>();

            private boolean isExistingFile(File file) {
                return file != null && file.exists();
            }

            // A linear search of the folders seen so far; the empty check only skips contains on
            // the first image.
            private boolean containsPath(String path, ArrayList<String> paths) {
                return !paths.isEmpty() && paths.contains(path);
            }

            private void applyLoadedAlbums() {
                // The worker can finish after the activity is gone, so the views are touched only
                // while ActivityUtils.isAlive reports it alive.
                if (ActivityUtils.isAlive(ActivityPickImage.this)) {
                    setProgressVisibility(View.GONE);
                    // An empty result leaves whatever the adapter already holds, and only the
                    // progress bar is hidden.
                    if (albumItems != null && !albumItems.isEmpty() && albumAdapter != null) {
                        try {
                            albumAdapter.clearItems();
                            albumAdapter.addItems(albumItems);
                            albumAdapter.notifyDataSetChanged();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            @Override
            public void run() {
                try {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {"_data"};
                    String[] mimeTypes = {"image/jpeg", "image/png", "image/jpg"};
                    // The selection and mimeTypes pair each "?" with one MIME type. The order is
                    // path descending, but sortByModified reorders the list afterwards.
                    Cursor cursor = getContentResolver().query(uri, projection, "mime_type=? or mime_type=? or mime_type=? ", mimeTypes, "_data DESC");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            // getColumnIndex returns -1 when the provider has no such column, and
                            // then no album is built.
                            if (columnIndex != -1) {
                                try {
                                    ArrayList<String> folders = new ArrayList<>();
                                    while (cursor.moveToNext()) {
                                        String path = cursor.getString(columnIndex);
                                        File file = new File(path);
                                        if (file.exists()) {
                                            String parent = file.getParent();
                                            File parentFile = file.getParentFile();
                                            // The first existing image met in a folder creates
                                            // that folder's entry. Two images /a/y.jpg and
                                            // /a/x.jpg, met in that order, give a single album for
                                            // /a built from y.jpg.
                                            if (!containsPath(parent, folders) && isExistingFile(file)) {
                                                folders.add(file.getParent());
                                                albumItems.add(new MediaItem(parentFile.getName(), path, file.getParent()));
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        }
                        cursor.close();
                    }
                    if (!albumItems.isEmpty()) {
                        // The sort reads each item's getPath, which is the same value onItemClick
                        // later passes to loadFolderImages.
                        sortByModified(albumItems);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Posted on every path, including after a caught failure, so applyLoadedAlbums
                // gets its chance to hide the progress bar.
                runSafelyOnUi(() -> applyLoadedAlbums());
            }
        }).start();
    }

    /**
     * Lists only the direct files of folderPath, with no recursion into subfolders, keeps those
     * that isImageFile accepts, and replaces the grid's contents.
     */
    private void loadFolderImages(String folderPath) {
        new Thread(new Runnable() {
            final ArrayList<MediaItem> photoItems = new ArrayList<>();

            private void applyLoadedPhotos() {
                try {
                    // The view switches to the grid even when no images were found, and then shows
                    // it empty.
                    if (ActivityUtils.isAlive(ActivityPickImage.this)) {
                        if (photoAdapter != null) {
                            photoAdapter.clearItems();
                            photoAdapter.addItems(photoItems);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    if (albumList != null) {
                        albumList.setVisibility(View.GONE);
                    }
                    if (photoList != null) {
                        photoList.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void run() {
                try {
                    File folder = new File(folderPath);
                    if (folder.isDirectory()) {
                        // listFiles returns null when the path is not a directory or cannot be
                        // read, and that is checked just below.
                        File[] files = folder.listFiles((dir, name) -> isImageFile(dir, name));
                        if (files != null) {
                            for (File file : files) {
                                String absolutePath = file.getAbsolutePath();
                                // The last argument is whether the path is already in chosenPaths,
                                // so picks made in another folder stay marked when this folder
                                // opens.
                                photoItems.add(new MediaItem(file.getName(), absolutePath, absolutePath, chosenPaths.contains(absolutePath)));
                            }
                            if (!photoItems.isEmpty()) {
                                // Sorting runs before the slot is inserted, so the slot is not
                                // moved by the sort and stays at index 3.
                                sortByModified(photoItems);
                                // Native ad slot goes after the first row of photos
                                if (photoItems.size() >= 3 && !AdRequestChecker.isInvalid(ActivityPickImage.this)) {
                                    // With 3 columns, index 3 opens the second row; a folder of 2
                                    // photos gets no slot, and one of 5 becomes photo, photo,
                                    // photo, slot, photo, photo.
                                    photoItems.add(3, adSlotAlt);
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
                runSafelyOnUi(() -> applyLoadedPhotos());
            }
        }).start();
    }

    /**
     * Matches the FilenameFilter shape; the directory is ignored and only the name's extension is
     * checked.
     */
    private boolean isImageFile(File dir, String name) {
        return isImageFile(name);
    }

    // Newest first
    private static int compareByModifiedTime(MediaItem albumItem1, MediaItem albumItem2) {
        // With file mtimes 100 for the first item and 200 for the second, Long(200).compareTo(100)
        // is positive, so the second item sorts first. A missing file reports 0 and sorts last.
        File file1 = new File(albumItem1.getPath());
        File file2 = new File(albumItem2.getPath());
        Long modifiedTime1 = file1.lastModified();
        return Long.valueOf(file2.lastModified()).compareTo(modifiedTime1);
    }

    /**
     * Starts the system camera with an output URI. A device without a camera, or with no app to
     * handle the intent, gets a toast instead.
     */
    private void openCamera() {
        try {
            if (getPackageManager().hasSystemFeature("android.hardware.camera")) {
                // The authority string must match a FileProvider declared by the app, and
                // getUriForFile throws when the file lies outside the provider's paths; the catch
                // below swallows that.
                Uri photoUri = FileProvider.getUriForFile(this, "com.aldaren.videomakerpro.provider", new File(tempDir, "image.jpg"));
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // "output" is the key that MediaStore.EXTRA_OUTPUT names, so the camera writes
                    // the full image to the shared file rather than returning a thumbnail.
                    intent.putExtra("output", photoUri);
                    // The write grant lets the camera app write to the URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_PHOTO_REQUEST_CODE);
                } else {
                    ToastUtil.show(this, "Camera not support this device.");
                }
            } else {
                ToastUtil.show(this, "Camera not support this device.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the sort is swallowed, and the list is used in whatever order it is left.
     */
    public static void sortByModified(ArrayList<MediaItem> albumItems) {
        try {
            Collections.sort(albumItems, (a, b) -> compareByModifiedTime(a, b));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The visible list decides whether the position indexes albumAdapter or photoAdapter.
        if (albumList.getVisibility() == View.VISIBLE) {
            MediaItem albumItem = albumAdapter.getItem(position);
            if (albumItem == null || albumItem.getPath() == null) {
                return;
            }
            if (actionBar != null) {
                actionBar.setTitle(albumItem.getName());
            }
            loadFolderImages(albumItem.getPath());
        } else if (maxImages == 1) {
            MediaItem photoItem = photoAdapter.getItem(position);
            if (photoItem != null) {
                chosenPaths.clear();
                chosenPaths.add(photoItem.getImagePath());
                deliverResult(false);
            }
        } else {
            MediaItem photoItem = photoAdapter.getItem(position);
            if (photoItem != null) {
                // At the limit nothing is added and the toast below names the limit.
                if (chosenPaths.size() < maxImages) {
                    chosenPaths.add(photoItem.getImagePath());
                    // Level 1 marks two or more picks, the case in which the pick button opens the
                    // sort screen; one pick gives 0.
                    pickFab.setImageLevel(chosenPaths.size() > 1 ? 1 : 0);
                    selectedPaths.add(photoItem.getImagePath());
                    photoAdapter.notifyItemChanged(position);
                    hintView.setVisibility(View.GONE);
                    selectedAdapter.notifyItemChanged(chosenPaths.size() - 1);
                    selectedList.scrollToPosition(chosenPaths.size() - 1);
                    // After the second pick with a limit of 5 the badge reads "[2/5]".
                    badgeView.setText("[" + chosenPaths.size() + "/" + maxImages + "]");
                    return;
                }
                ToastUtil.show(this, getString(R.string.toast_max_photo, maxImages));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_PHOTO_REQUEST_CODE) {
                // The same fixed file that openCamera handed to the camera; if it does not exist,
                // no result is sent.
                File file = new File(tempDir, "image.jpg");
                if (file.exists()) {
                    chosenPaths.clear();
                    chosenPaths.add(file.getAbsolutePath());
                    deliverResult(true);
                }
            } else if (requestCode == SORT_PHOTO_REQUEST_CODE) {
                ArrayList<String> arrayList = null;
                if (intent != null) {
                    arrayList = intent.getStringArrayListExtra("KEY_DATA_RESULT");
                }
                // The sorted list is taken only when its size matches, so a list of 3 returned for
                // 3 picks replaces chosenPaths, while any other size keeps the tap order; both
                // cases still deliver.
                if (arrayList != null && arrayList.size() == chosenPaths.size()) {
                    chosenPaths.clear();
                    // The field now points at the returned list, and SelectedImageAdapter reads
                    // the field, so it sees the new list.
                    chosenPaths = arrayList;
                }
                deliverResult(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the grid only swaps the lists and restores the title; the album list is not
        // reloaded.
        if (photoList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
            if (actionBar != null) {
                actionBar.setTitle(R.string.navigation_text_pick_image);
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Remembered so that getStoragePermissions, getStoragePermissionMessage and
        // onStoragePermissionResult know which button asked.
        pendingActionId = id;
        if (id == R.id.action_pick) {
            // With no picks a hint toast shows, one pick is delivered as is, and two or more go to
            // ActivitySortPhoto, which answers with SORT_PHOTO_REQUEST_CODE.
            if (chosenPaths.size() == 0) {
                ToastUtil.show(this, getString(R.string.toast_min_photo, maxImages));
            } else if (chosenPaths.size() == 1) {
                deliverResult(false);
            } else {
                Intent intent = new Intent(this, ActivitySortPhoto.class);
                intent.putStringArrayListExtra("KEY_FILE_PATH", chosenPaths);
                startActivityForResult(intent, SORT_PHOTO_REQUEST_CODE);
            }
        } else if (id == R.id.action_camera) {
            // The camera opens only from onStoragePermissionResult after the check passes.
            checkStoragePermission();
        }
    }

    @Override
    protected String[] getStoragePermissions() {
        // The camera permission set is asked for only when single-pick mode and a camera click are
        // both true; any other case uses the base set.
        if (maxImages != 1 || pendingActionId != R.id.action_camera) {
            return super.getStoragePermissions();
        }
        return new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        // When permission is denied nothing loads, and the album list stays as it was.
        if (!granted) {
            return;
        }
        // The same test as in getStoragePermissions, so a grant for the camera set opens the
        // camera and any other grant loads the albums.
        if (maxImages == 1 && pendingActionId == R.id.action_camera) {
            openCamera();
        } else {
            loadGalleryAlbums();
        }
    }

    @Override
    protected String getStoragePermissionMessage() {
        if (maxImages != 1 || pendingActionId != R.id.action_camera) {
            return super.getStoragePermissionMessage();
        }
        return getString(R.string.dialog_message_camera_permission);
    }

    @Override
    protected void onDestroy() {
        // Both lists are emptied before the base class tears down.
        chosenPaths.clear();
        selectedPaths.clear();
        super.onDestroy();
    }

    /**
     * Package-private so that PickImageAdCloseListener can end the screen. It returns chosenPaths
     * under KEY_DATA_RESULT and the camera flag under KEY_IMAGE_FROM_CAMERA.
     */
    final void finishWithResult(boolean fromCamera) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("KEY_DATA_RESULT", chosenPaths);
        resultIntent.putExtra("KEY_IMAGE_FROM_CAMERA", fromCamera);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Camera results finish at once. Gallery results finish only when
     * PickImageAdCloseListener.onAdDismissed runs after showAdIfReady.
     */
    private void deliverResult(boolean fromCamera) {
        if (fromCamera) {
            finishWithResult(true);
        } else {
            showAdIfReady(new PickImageAdCloseListener(this));
        }
    }

    /**
     * A missing progress view or a failing visibility call is ignored, since the worker threads'
     * posted code may call this late.
     */
    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Holds the thumbnail and remove button of one entry in the horizontal strip of chosen images.
     */
    static class SelectedImageHolder extends RecyclerViewCompat.ViewHolder {
        private final ImageView thumbView;
        private final ImageView closeView;

        SelectedImageHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            closeView = itemView.findViewById(R.id.image_close);
        }
    }

    /**
     * Has no list of its own: the count and items read the outer chosenPaths, so any code that
     * changes chosenPaths must notify this adapter itself.
     */
    class SelectedImageAdapter extends RecyclerAdapter<Object> {

        SelectedImageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            return chosenPaths.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public String getItem(int position) {
            // A position outside 0 to size-1 gives null, and onBindViewHolder skips binding for
            // it.
            if (chosenPaths == null || position <= -1 || position >= chosenPaths.size()) {
                return null;
            }
            return chosenPaths.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String path = getItem(position);
            if (path == null) {
                return;
            }
            if (holder instanceof SelectedImageHolder) {
                SelectedImageHolder selectedHolder = (SelectedImageHolder) holder;
                ImageLoader.with(getContext())
                        .asBitmap()
                        .thumbnail(0.1f)
                        .load(path)
                        .apply(ImageOptions.defaultOptions())
                        .transition(ImageOptions.displayOptions())
                        .into(selectedHolder.thumbView);
                // The listener reads the holder's position at click time, not the bound position,
                // so it still removes the right item after earlier removals shift the list.
                selectedHolder.closeView.setOnClickListener(view -> onRemoveClicked(holder, view));
            }
        }

        private void onRemoveClicked(RecyclerView.ViewHolder holder, View view) {
            // getAdapterPosition returns -1 (NO_POSITION) while the layout is pending, and
            // removeItemAt rejects -1.
            removeItemAt(holder.getAdapterPosition());
        }

        /**
         * Removes one chosen path and keeps the rest in step: the strip, the hint (shown again
         * when the list becomes empty), the badge, the entry in selectedPaths and the grid cell
         * that shows the photo.
         */
        public String removeItemAt(int position) {
            String removedPath;
            try {
                if (chosenPaths == null || position <= -1 || position >= chosenPaths.size()) {
                    return null;
                }
                removedPath = chosenPaths.get(position);
                chosenPaths.remove(position);
                chosenPaths.trimToSize();
                notifyItemRemoved(position);
                if (hintView != null) {
                    hintView.setVisibility(chosenPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                if (badgeView != null) {
                    badgeView.setText("[" + chosenPaths.size() + "/" + maxImages + "]");
                }
                if (photoAdapter == null) {
                    return removedPath;
                }
                // Only the first equal entry is removed, so a path that appears twice leaves one
                // copy behind.
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next != null && StringUtils.areEqual(next, removedPath)) {
                        iterator.remove();
                        break;
                    }
                }
                int photoCount = photoAdapter.getItemCount();
                // The scan stops at the first grid cell with the removed path, which is redrawn so
                // that it no longer appears picked.
                for (int j = 0; j < photoCount; j++) {
                    MediaItem photoItem = photoAdapter.getItem(j);
                    if (photoItem != null && StringUtils.areEqual(photoItem.getImagePath(), removedPath)) {
                        photoAdapter.notifyItemChanged(j);
                        pickFab.setImageLevel(chosenPaths.size() > 1 ? 1 : 0);
                        return removedPath;
                    }
                }
                return removedPath;
            } catch (Throwable th) {
                return null;
            }
        }

        @Override
        public RecyclerViewCompat.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_selected_item, parent, false));
        }
    }

    /**
     * Extends MediaItem so that it can sit in photoAdapter's list, where the span lookup finds it
     * by type and gives it a full row.
     */
    private class AdPlaceholderItem extends MediaItem implements AdSlotItem {
        /**
         * Set once per instance and never reset, so an instance fills at most one placeholder.
         */
        private boolean adLoaded;

        /**
         * Failures are ignored, so a failed load leaves the row showing only the inflated frame.
         */
        private final AdLoadListener adListener = new AdLoadListener() {
            @Override
            public void onAdFailed(AdNetwork network, ViewGroup container, String errorMessage) {
            }
        };

        @Override
        public void bindAd(ViewGroup placeholder, int slotIndex) {
            if (!ActivityUtils.isAlive(ActivityPickImage.this)) {
                return;
            }
            if (!adLoaded && placeholder != null && placeholder.getChildCount() == 0) {
                adLoaded = true;
                try {
                    View adRoot = View.inflate(ActivityPickImage.this, R.layout.custom_layout_adv_native_banner_view, null);
                    FrameAdLayout frameAdLayout = adRoot.findViewById(R.id.parent_ad_view);
                    NativeAdLayouts adLayouts = new NativeAdLayouts()
                            .setMadLayout(R.layout.custom_ap_ad_mad_native_banner)
                            .setUnifiedLayout(R.layout.custom_ap_ad_unified_medium)
                            .setPangleLayout(R.layout.custom_ap_ad_pangle_native_banner);

                    // showNativeAd fills the frame with the layouts chosen above, and the inflated
                    // root then takes the placeholder's place.
                    showNativeAd(frameAdLayout, adLayouts, adListener);
                    placeholder.removeAllViews();
                    placeholder.addView(adRoot);
                } catch (Throwable ignored) {
                }
            }
        }
    }


}
