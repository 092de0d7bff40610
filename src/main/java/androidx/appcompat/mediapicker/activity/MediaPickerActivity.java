/*
 * Lets the user pick photos, videos or music. onCreate reads the intent extras, chooses a loader,
 * layout manager and adapters for the media type, loads the albums asynchronously and shows the
 * first album in the grid. Taps switch the album, toggle selection in multi-select mode, or submit
 * one path at once, while the camera, the system pickers and the option picker return paths
 * through onActivityResult. Submitting goes through showAdIfAllowed with a callback that later
 * calls finishWithResult, which starts a configured follow-up class or returns the paths as
 * RESULT_OK. tempPhotoFile links launchCamera, onActivityResult and the saved state.
 */
package androidx.appcompat.mediapicker.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.CleverAdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.recycler.WrapGridLayoutManager;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.Album;
import unnamed.AlbumListAdapter;
import unnamed.AlbumCallback;
import unnamed.CameraItem;
import unnamed.HouseAds;
import unnamed.ImageLoader;
import unnamed.MediaAdapter;
import unnamed.MediaFile;
import unnamed.MediaLoader;
import unnamed.MusicAdapter;
import unnamed.MusicLoader;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoLoader;
import unnamed.R;
import unnamed.RecyclerViewCompat;
import unnamed.ResponsiveColumnCounter;
import unnamed.ToastUtil;
import unnamed.UriResolver;
import unnamed.VideoAdapter;
import unnamed.VideoLoaderFragment;

/**
 * Android Media Picker Main UI.
 */
public class MediaPickerActivity extends CleverAdActivity
    implements RecyclerViewCompat.OnItemClickListener, View.OnClickListener {
    /**
     * Supplies the default grid column count in onCreate, when the intent gives none, and the new
     * span count in onConfigurationChanged.
     */
    private final ResponsiveColumnCounter spanCalculator = new ResponsiveColumnCounter(4, 3);
    /**
     * Handed to the media adapter through setShowNumbers.
     */
    private boolean numberSelected;
    /**
     * Sent back with the result under "clear_cache". Set true when the user confirms unchecking,
     * and false when a follow-up class returns its own paths.
     */
    private boolean clearCache;
    /**
     * When true, a CameraItem is put in front of every album's files shown in the grid.
     */
    private boolean showCamera;
    /**
     * When true, the picker opens in multi-select mode and stays there: close and back finish or
     * clear the selection instead of returning to normal mode.
     */
    private boolean showMultiSelected;
    /**
     * When true, the picker finishes right after starting a follow-up class for its result.
     */
    private boolean finishActivity;
    /**
     * Must be 1 to 3 or onCreate finishes at once; 2 is video, 3 is music and 1 falls to the photo
     * branch.
     */
    private int mediaType;
    private int columnCount = 0;
    /**
     * Default limit of 15, replaced by MAX_COUNT when the intent supplies it; a limit of 1 hides
     * the multi-select button.
     */
    private int maxCount = 15;

    private RecyclerView albumListView;
    private TextView recentlyTextView;
    private RecyclerView gridView;

    private AlbumListAdapter albumAdapter;
    private MediaAdapter mediaAdapter;

    private TextView doneTextView;
    private View progressBar;

    private View multiCheckButton;
    private View moreButton;
    private View exitButton;
    private View closeButton;

    /**
     * Optional follow-up activities from the intent: one for a single pick, one for several, and
     * one replacing OptionPickerActivity for the "open file" source.
     */
    private Class<?> singlePickClass;
    private Class<?> multiPickClass;
    private Class<?> optionPickerClass;

    /**
     * The file the camera is told to write into. Set by launchCamera, read by onActivityResult and
     * saved across recreation.
     */
    private File tempPhotoFile;
    /**
     * Last album position shown. Starts at 0, and a selected position equal to it only closes the
     * album list without reloading the grid.
     */
    private int lastCategoryId;
    /**
     * Source chosen in the option dialog. It stays set only when "skip" was checked, so the more
     * button then opens that source directly; otherwise it is 0 and the dialog is shown again.
     */
    private int selectedOptionId;

    // From Android 13 on the storage pair is never granted; the camera writes into the app's files.
    private final String[] cameraPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? new String[] { Manifest.permission.CAMERA } : new String[] {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Order matters: the media type is checked before any view is inflated, because every later
     * step depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle args = intent != null ? intent.getExtras() : null;
        mediaType = args != null ? args.getInt(MEDIA_TYPES_ARG, MEDIA_TYPE_NONE) : MEDIA_TYPE_NONE;
        // Example: a launch without MEDIA_TYPES reads 0 and finishes at once; an out-of-range 4
        // does the same.
        if (mediaType <= MEDIA_TYPE_NONE || mediaType > MEDIA_TYPE_MUSIC) {
            //No valid media type specified.
            finish();
            return;
        }
        setContentView(R.layout.mp_activity_media_picker);

        recentlyTextView = findViewById(R.id.mp_recently);
        multiCheckButton = findViewById(R.id.mp_multi_check);
        moreButton = findViewById(R.id.mp_more_pick);
        exitButton = findViewById(R.id.mp_exit);
        closeButton = findViewById(R.id.mp_close);

        doneTextView = findViewById(R.id.mp_text_done);

        exitButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        multiCheckButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        doneTextView.setOnClickListener(this);
        recentlyTextView.setOnClickListener(this);

        albumListView = findViewById(R.id.mp_recycler_listView);
        gridView = findViewById(R.id.mp_recycler_gridView);

        //Set the progress bar.
        progressBar = findViewById(R.id.mp_progress_bar);

        // args cannot be null here, since a null bundle yields MEDIA_TYPE_NONE and returns above.
        columnCount = args.getInt(COLUMN_COUNT_ARG, spanCalculator.getColumnCount(this));
        // Keeps the default of 15 when MAX_COUNT is absent.
        maxCount = args.getInt(MAX_COUNT_ARG, maxCount);
        showCamera = args.getBoolean(SHOW_CAMERA_ARG);
        showMultiSelected = args.getBoolean(SHOW_MULTI_SELECTED_ARG);
        finishActivity = args.getBoolean(FINISH_ACTIVITY_ARG);
        numberSelected = args.getBoolean(NUMBER_SELECTED_ARG);
        // The three classes travel as Serializable extras; a missing key gives null and switches
        // that path off.
        singlePickClass = (Class<?>) args.getSerializable(CLASS_NAME_ARG_1);
        multiPickClass = (Class<?>) args.getSerializable(CLASS_NAME_ARG_2);
        optionPickerClass = (Class<?>) args.getSerializable(CLASS_NAME_ARG_3);
        // May be null when no items were preselected; it is passed to the adapter unchanged.
        ArrayList<String> selected = args.getStringArrayList(SELECTED_ITEMS_ARG);
        // A picker recreated while the camera app was in front gets its pending photo back.
        String pendingPath = savedInstanceState != null ? savedInstanceState.getString(TEMP_PHOTO_STATE) : null;
        // Restores the capture target so that a REQUEST_CAMERA result reaching this new instance
        // can still find the file.
        if (pendingPath != null) tempPhotoFile = new File(pendingPath);

        final MediaLoader loader;
        //Create the image loader.
        final RequestManager requestManager = ImageLoader.with(getApplicationContext());
        // Video uses WrapGridLayoutManager, music a linear list, and photos a plain
        // GridLayoutManager. onConfigurationChanged later updates the span count only for a
        // GridLayoutManager and only when the type is not music.
        if (mediaType == MEDIA_TYPE_VIDEO) {
            RequestOptions displayOptions = new RequestOptions()
                .placeholder(R.drawable.mp_ic_placeholder_movie)
                .error(R.drawable.mp_ic_placeholder_movie)
                .centerCrop();
            loader = new VideoLoaderFragment(this, LoaderManager.getInstance(this));
            //Using a grid lay out manger for the Adapter.
            gridView.setLayoutManager(new WrapGridLayoutManager(this, columnCount));
            //The adapter to show the movies.
            mediaAdapter = new VideoAdapter(this, requestManager, displayOptions);
            //The adapter to show the albums.
            albumAdapter = new AlbumListAdapter(this, requestManager, displayOptions);
        } else if (mediaType == MEDIA_TYPE_MUSIC) {
            RequestOptions displayOptions = new RequestOptions()
                .placeholder(R.drawable.mp_ic_placeholder_music)
                .error(R.drawable.mp_ic_placeholder_music)
                .centerCrop();
            loader = new MusicLoader(this, LoaderManager.getInstance(this));
            gridView.setLayoutManager(new WrapLinearLayoutManager(this));
            mediaAdapter = new MusicAdapter(this, requestManager, displayOptions);
            albumAdapter = new AlbumListAdapter(this, requestManager, displayOptions);
        } else {
            RequestOptions displayOptions = new RequestOptions()
                .placeholder(R.drawable.mp_ic_placeholder_photo)
                .error(R.drawable.mp_ic_placeholder_photo)
                .centerCrop();
            loader = new PhotoLoader(this, LoaderManager.getInstance(this));
            gridView.setLayoutManager(new GridLayoutManager(this, columnCount));
            mediaAdapter = new PhotoGridAdapter(this, requestManager, displayOptions);
            albumAdapter = new AlbumListAdapter(this, requestManager, displayOptions);
        }
        // The adapter is fully configured before it is attached to the grid.
        mediaAdapter.setShowNumbers(numberSelected);
        // Must come before setAdapter, since RecyclerView refuses to change stable ids once the
        // adapter has observers.
        mediaAdapter.setHasStableIds(true);
        //Set the maximum number pick for media.
        mediaAdapter.setMaxCount(maxCount);
        //Set the selected files to the adapter.
        mediaAdapter.setSelectedPaths(selected);
        mediaAdapter.setOnItemClickListener(this);
        gridView.setHasFixedSize(true);
        gridView.setAdapter(mediaAdapter);
        //Set visibility of multi check button if max media count is more than one.
        multiCheckButton.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);

        // The album list shares the activity as click listener with the grid; onItemClick tells
        // them apart by whether the album list is visible.
        albumListView.setLayoutManager(new LinearLayoutManager(this));
        albumListView.setHasFixedSize(true);
        albumListView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this);
        //Show the progress bar.
        setProgressVisibility(View.VISIBLE);
        // The callback fills the album list only while it is still empty, so a second delivery
        // adds no duplicate albums, and it shows the first album's files with the camera tile in
        // front when showCamera is set.
        loader.load(16, null, new AlbumCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> albums) {
                //Hide the progress bar.
                setProgressVisibility(View.GONE);
                // Empty or null album lists only hide the progress bar and leave both views empty.
                if (albumAdapter.getItemCount() == 0 && albums != null && albums.size() > 0) {
                    albumAdapter.addItems(albums);
                    albumAdapter.notifyDataSetChanged();
                    ArrayList<MediaFile> files;
                    Album album = albums.get(0);
                    //Show the items of the first album in the grid.
                    if (album != null && (files = album.getFiles()) != null && files.size() > 0) {
                        mediaAdapter.clearItems();
                        if (showCamera) {
                            //Add the camera as the first item.
                            mediaAdapter.addItem(new CameraItem());
                        }
                        mediaAdapter.addItems(files);
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Shows the initial count, for example 2 of 15 when two paths were preselected.
        updateDoneCount();
        // Enters multi-select mode by reusing the click handler of the multi-check button.
        if (showMultiSelected) {
            onClick(multiCheckButton);
        }
        // A missing ad container is skipped by bindAdLayout.
        bindAdLayout(findViewById(R.id.mp_ad_container));
    }

    /**
     * Routes each returned result by its request code. Only RESULT_OK results are read, and any
     * other code except 2 is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String filePath;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Null when no capture was started or restored, and missing when the camera
                    // app wrote nothing; both cases are dropped.
                    if (tempPhotoFile == null || !tempPhotoFile.exists()) {
                        return;
                    }
                    // In multi-select the new photo is selected and inserted at position 1, just
                    // after the camera tile that started the capture, and is also added to the
                    // front of the current album.
                    if (mediaAdapter.isMultiSelect()) {
                        filePath = tempPhotoFile.getPath();
                        mediaAdapter.addSelectedPath(filePath);
                        // The file's hash code serves as the item id, with 0 as the third value.
                        mediaAdapter.insertItem(1, new MediaFile(tempPhotoFile.hashCode(),
                            filePath, 0L, tempPhotoFile.length()), true);
                        //Update done count.
                        updateDoneCount();
                        //Add the file to the album.
                        final Album album = albumAdapter.getSelectedAlbum();
                        if (album != null) {
                            album.addFile(0, tempPhotoFile.hashCode(), filePath, 0L, tempPhotoFile.length());
                            //Notify the adapter again.
                            albumAdapter.notifyItemChanged(albumAdapter.getSelectedPosition());
                        }
                    } else {
                        // In single mode the photo is submitted straight away, through the ad, as
                        // a one-path result.
                        submitPath(tempPhotoFile.getPath());
                    }
                    break;
                // Paths returned by a follow-up class replace the whole selection, and clearCache
                // is reset so the next result does not ask for clearing.
                case REQUEST_CUSTOM_CLASS:
                    ArrayList<String> pickedPaths;
                    if (data != null) {
                        pickedPaths = data.getStringArrayListExtra(PATH_OUTPUT);
                        if (pickedPaths != null) {
                            clearCache = false;
                            mediaAdapter.clearSelection();
                            mediaAdapter.setSelectedPaths(pickedPaths);
                            mediaAdapter.notifyDataSetChanged();
                            updateDoneCount();
                        }
                    }
                    break;
                // All four external sources return one content URI, handled alike.
                case REQUEST_CONTENT_PICKER_IMAGES:
                case REQUEST_CONTENT_PICKER_VIDEO:
                case REQUEST_CONTENT_PICKER_MUSIC:
                case REQUEST_SELECTOR_EXTERNAL:
                    if (data != null) {
                        // UriResolver turns the returned URI into a path. An empty result is
                        // ignored by submitPath.
                        submitPath(UriResolver.getPath(this, data.getData()));
                    }
                    break;
            }
        } else if (resultCode == 2) {
            MediaPicker.finish(this);
        }
    }

    /**
     * Closes the album list first, then handles multi-select, and only then falls back to the
     * inherited back behaviour. Any error also falls back to it.
     */
    @Override
    public void onBackPressed() {
        try {
            if (albumListView.getVisibility() == View.VISIBLE) {
                albumListView.setVisibility(View.GONE);
            } else if (mediaAdapter.isMultiSelect()) {
                // With items selected, the user must confirm unchecking. With none selected,
                // normal mode returns unless multi-select was requested at launch, in which case
                // the picker closes.
                if (mediaAdapter.getSelectedCount() > 0) {
                    showUncheckConfirmDialog();
                } else if (!showMultiSelected) {
                    showNormalMode();
                } else {
                    callSuperOnBackPressed();
                }
            } else {
                callSuperOnBackPressed();
            }
        } catch (Throwable ignored) {
            callSuperOnBackPressed();
        }
    }

    /**
     * The inherited back behaviour, used wherever onBackPressed does not handle the press itself.
     */
    protected void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * A click on the album list switches the grid's album; a click on the grid selects, captures
     * or submits.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (albumListView.getVisibility() == View.VISIBLE) {
            albumListView.setVisibility(View.GONE);
            // Example: choosing the album already shown leaves lastCategoryId unchanged, so only
            // the list closes.
            final int categoryId = albumAdapter.getSelectedPosition();
            if (lastCategoryId != categoryId) {
                lastCategoryId = categoryId;
                final Album album = albumAdapter.getItem(position);
                ArrayList<MediaFile> files;
                // Albums with no files only close the list and leave the grid and its title as
                // they were.
                if (album != null && (files = album.getFiles()) != null
                    && files.size() > 0) {
                    recentlyTextView.setText(album.getName());
                    //Update the items of the adapter.
                    mediaAdapter.clearItems();
                    if (showCamera) {
                        //Add the camera as the first item.
                        mediaAdapter.addItem(new CameraItem());
                    }
                    mediaAdapter.addItems(files);
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //Check if the max number of file already selected.
            if (mediaAdapter.isMaxSelected()) {
                ToastUtil.show(this, getString(
                    R.string.mp_max_media_select, mediaAdapter.getMaxCount()));
                return;
            }
            //Get the clicked or selected file.
            final MediaFile mediaFile = mediaAdapter.getItem(position);
            if (mediaFile instanceof CameraItem) {
                checkCameraPermissionAndCapture();
                return;
            }
            //Check if selection is allowed.
            if (mediaAdapter.isMultiSelect()) {
                // If isSelectionAllowed refuses, the clicked path is taken out of the selected
                // paths and the cell is rebound with a non-null payload, a partial bind.
                if (isSelectionAllowed(mediaAdapter.getSelectedCount())) {
                    updateDoneCount();
                } else {
                    //Unselect the clicked file.
                    if (mediaFile != null) {
                        // Errors while undoing the selection are ignored, and the click then has
                        // no further effect.
                        try {
                            mediaAdapter.getSelectedPaths().remove(mediaFile.getPath());
                            mediaAdapter.notifyItemChanged(position, new Object());
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } else {
                //Notify the result to the calling intent.
                if (mediaFile != null) {
                    submitPath(mediaFile.getPath());
                }
            }
        }
    }

    /**
     * Hook given the current selected count. It returns true here, so every selection is kept.
     */
    protected boolean isSelectionAllowed(int selectionCount) {
        return true;
    }

    /**
     * Null or empty lists are ignored. One pick goes to singlePickClass and several to multiPickClass.
     * Without the matching class, the paths return to the caller as RESULT_OK with the "output"
     * and "clear_cache" extras.
     */
    protected void finishWithResult(ArrayList<String> picked, boolean singlePick) {
        //Check if we have any item picked
        if (picked != null && !picked.isEmpty()) {
            final Intent intent = new Intent();
            // PATH_OUTPUT is also the key read back when a follow-up class returns its paths.
            intent.putStringArrayListExtra(PATH_OUTPUT, picked);
            //Check if cached files can be cleared.
            intent.putExtra(CLEAR_CACHE_ARG, clearCache);
            //Call new activity.
            boolean customClass = false;
            // A follow-up class is used only when one is set for the kind of pick; otherwise the
            // paths go back to the caller.
            if (singlePick) {
                if (singlePickClass != null) {
                    //One item class picker.
                    intent.setClass(this, singlePickClass);
                    customClass = true;
                }
            } else {
                //More than one item class picker.
                if (multiPickClass != null) {
                    intent.setClass(this, multiPickClass);
                    customClass = true;
                }
            }
            //Call the custom class.
            if (customClass) {
                // Started for result so that returned paths come back as REQUEST_CUSTOM_CLASS.
                // With finishActivity set, the picker finishes at once and no longer waits for
                // that result.
                startActivityForResult(intent, REQUEST_CUSTOM_CLASS);
                if (finishActivity) {
                    finish();
                }
            } else {
                //Return the result back to the caller activity.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Wraps one path in a list and shows the ad; CheckedResultCallback finishes with it as a
     * single pick once the ad is dismissed. Null or empty paths are dropped.
     */
    private void submitPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final ArrayList<String> list = new ArrayList<String>();
        list.add(filePath);
        showAdIfAllowed(new CheckedResultCallback(this, list), isAdReadyFor(100, 5));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.mp_recently) {
            // The recently label toggles the album list; a visible list also makes the next item
            // click an album choice.
            albumListView.setVisibility(albumListView.getVisibility()
                == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.mp_exit) {
            onBackPressed();
        } else if (id == R.id.mp_close) {
            // The close button follows the same rules as back in multi-select mode, but finishes
            // directly when multi-select was requested at launch.
            if (mediaAdapter.getSelectedCount() > 0) {
                showUncheckConfirmDialog();
            } else if (!showMultiSelected) {
                showNormalMode();
            } else {
                finish();
            }
        } else if (id == R.id.mp_multi_check) {
            // Enters multi-select mode: done and close are shown, and the multi-check, more and
            // exit buttons are hidden.
            doneTextView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            multiCheckButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);

            mediaAdapter.setMultiSelect(true);
        } else if (id == R.id.mp_more_pick) {
            // A source remembered through the skip box opens directly; otherwise the option dialog
            // asks.
            if (selectedOptionId == R.id.mp_open_file
                || selectedOptionId == R.id.mp_open_storage) {
                openSelectedSource();
            } else {
                showOpenOptionDialog();
            }
        } else if (id == R.id.mp_text_done) {
            // ResultCallback passes the list on after the ad and treats a one-item list as a
            // single pick.
            final ArrayList<String> pickedItems = mediaAdapter.getSelectedPaths();
            showAdIfAllowed(new ResultCallback(this, pickedItems), isAdReadyFor(100, 5));
        }
    }

    /**
     * Builds the source dialog each time it is shown. Each of the two sources opens at once and
     * dismisses it, while the skip box only toggles.
     */
    private void showOpenOptionDialog() {
        final WeakAlertDialog.Builder pickBuilder = new WeakAlertDialog.Builder(this);
        View container = getLayoutInflater().inflate(
            R.layout.mp_dialog_layout_option_picker, null, false);
        final View pickFile = container.findViewById(R.id.mp_open_file);
        final View openStorage = container.findViewById(R.id.mp_open_storage);
        final CheckedTextView skipCheck = container.findViewById(R.id.mp_skip);
        //Reset skip check.
        skipCheck.setChecked(false);
        skipCheck.setVisibility(View.VISIBLE);

        pickBuilder.setTitle(R.string.mp_text_open_from);
        pickBuilder.setView(container);
        final WeakAlertDialog pickDialog = pickBuilder.create();

        View.OnClickListener onChoiceClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stored before openSelectedSource, which reads this field to decide what to
                    // open.
                    selectedOptionId = view.getId();
                    if (selectedOptionId == R.id.mp_skip) {
                        skipCheck.setChecked(!skipCheck.isChecked());
                    } else {
                        openSelectedSource();
                        // Example: picking storage with skip checked keeps the storage id, so
                        // later more-button presses open storage directly; without skip it returns
                        // to 0.
                        selectedOptionId = skipCheck.isChecked() ? selectedOptionId : 0;
                        WeakAlertDialog.dismiss(pickDialog);
                    }
                } catch (Throwable ignored) {
                }
            }
        };
        pickFile.setOnClickListener(onChoiceClicked);
        openStorage.setOnClickListener(onChoiceClicked);
        skipCheck.setOnClickListener(onChoiceClicked);
        pickDialog.show();
    }

    /**
     * Opens the source named by selectedOptionId; any other value does nothing.
     */
    private void openSelectedSource() {
        if (selectedOptionId == R.id.mp_open_file) {
            // The option picker gets the media type and returns its path as
            // REQUEST_SELECTOR_EXTERNAL.
            final Class<?> customClass = optionPickerClass != null ? optionPickerClass : OptionPickerActivity.class;
            final Intent pickIntent = new Intent(this, customClass);
            pickIntent.putExtra(MEDIA_TYPES_ARG, mediaType);
            startActivityForResult(pickIntent, REQUEST_SELECTOR_EXTERNAL);
        } else if (selectedOptionId == R.id.mp_open_storage) {
            if (mediaType == MEDIA_TYPE_VIDEO) {
                startPickWithType("video/*", REQUEST_CONTENT_PICKER_VIDEO);
            } else if (mediaType == MEDIA_TYPE_MUSIC) {
                // Music picks from the MediaStore audio URI; video and images pick by MIME type.
                startPickIntent(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*", REQUEST_CONTENT_PICKER_MUSIC);
            } else {
                startPickWithType("image/*", REQUEST_CONTENT_PICKER_IMAGES);
            }
        }
    }

    /**
     * Leaves multi-select mode, clears the selection and restores the normal buttons, with close
     * kept INVISIBLE so it still takes its space.
     */
    private void showNormalMode() {
        moreButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        multiCheckButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        doneTextView.setVisibility(View.GONE);

        mediaAdapter.clearSelection();
        mediaAdapter.setMultiSelect(false);

        updateDoneCount();
    }

    private void startPickWithType(String type, int requestCode) {
        startPickIntent(null, type, requestCode);
    }

    /**
     * Builds ACTION_PICK either on the given URI or, without one, on the MIME type. If starting it
     * throws, for example when no app handles it, ACTION_GET_CONTENT with the same type and
     * request code is tried, and a second failure is silently dropped.
     */
    private void startPickIntent(Uri medias, String type, int requestCode) {
        final Intent pickerIntent = medias != null ? new Intent(Intent.ACTION_PICK, medias)
            : new Intent(Intent.ACTION_PICK);
        if (medias == null) {
            //Pick by MIME type.
            pickerIntent.setType(type);
        }
        try {
            //Start the activity.
            startActivityForResult(pickerIntent, requestCode);
        } catch (Throwable ignored) {
            try {
                //Fall back to the content chooser.
                final Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.setType(type);
                startActivityForResult(contentIntent, requestCode);
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * Only devices with a camera go on. With all permissions held the camera opens at once;
     * otherwise PermissionHelper chooses between a system request, which resumes in
     * onRequestPermissionsResult, and the settings dialog. Errors are only printed.
     */
    private void checkCameraPermissionAndCapture() {
        try {
            PackageManager manager = getPackageManager();
            if (manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                if (PermissionHelper.hasPermissions(this, cameraPermissions)) {
                    launchCamera();
                } else if (PermissionHelper.isPermissionPermanentlyDenied(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_PERMISSION);
                } else {
                    showPermissionSettingsDialog();
                }
            } else {
                ToastUtil.show(this, R.string.mp_camera_not_supported);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Not cancelable and with one button, which opens this app's details page in system settings
     * as a new task.
     */
    private void showPermissionSettingsDialog() {
        final WeakAlertDialog.Builder permissionBuilder = new WeakAlertDialog.Builder(this);
        permissionBuilder.setTitle(R.string.mp_dialog_title_permissions)
            .setMessage(R.string.mp_dialog_message_grant_settings)
            .setCancelable(false)
            .setPositiveButton(R.string.mp_dialog_button_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //Start the settings activity.
                        startActivity(intent);
                    } catch (Throwable ignored) {
                    }
                }
            })
            .show();
    }

    /**
     * Names the photo after the current time in milliseconds, in the temp folder, and sets
     * tempPhotoFile before launching so the result handler and the saved state can find it.
     */
    private void launchCamera() {
        try {
            File temp = getTempDir();
            tempPhotoFile = new File(temp, System.currentTimeMillis() + ".jpg");
            // The authority is the package name plus ".provider", so it must match a FileProvider
            // covering the files folder, or this throws and the toast is shown.
            final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempPhotoFile);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write into the content URI.
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (Throwable throwable) {
            ToastUtil.show(this, R.string.mp_camera_not_supported);
            throwable.printStackTrace();
        }
    }

    /**
     * Returns the temp subfolder of the app's files folder even when creating it fails.
     */
    private File getTempDir() {
        final File temp = new File(getFilesDir(), TEMP_LOCATION);
        try {
            if (!temp.exists()) {
                temp.mkdirs();
            }
        } catch (Throwable ignored) {
        }
        return temp;
    }

    /**
     * Protected so a subclass can change how the banner is bound; a null layout skips both banner
     * calls.
     */
    protected void bindAdLayout(FrameAdLayout layout) {
        if (layout != null) {
            HouseAds.showBanner(this, layout.getTemplateView(), true, null, null);
            loadBanner(layout.getMonetizeView());
        }
    }

    /**
     * Called from the album callback as well, so it checks the view for null and ignores errors.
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
     * Formats the done label from the selected count and the limit, for example 3 and 15.
     */
    private void updateDoneCount() {
        setDoneText(mediaAdapter.getSelectedCount(), mediaAdapter.getMaxCount());
    }

    private void setDoneText(int count, int max) {
        try {
            doneTextView.setText(getString(R.string.mp_text_done, count, max));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Shows confirm dialog and reset all selected items.
     */
    private void showUncheckConfirmDialog() {
        // Confirming sets clearCache, clears the selection and either returns to normal mode or,
        // when multi-select was requested at launch, stays in multi-select with an updated count.
        new WeakAlertDialog.Builder(this)
            .setTitle(R.string.mp_title_uncheck)
            .setMessage(R.string.mp_message_uncheck)
            .setNegativeButton(R.string.mp_button_cancel, null)
            .setPositiveButton(R.string.mp_button_uncheck, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearCache = true;
                    if (!showMultiSelected) {
                        showNormalMode();
                    } else {
                        mediaAdapter.clearSelection();
                        mediaAdapter.setMultiSelect(true);
                        updateDoneCount();
                    }
                }
            })
            .show();
    }

    /**
     * Ignored once the activity is finishing or gone. Only the camera request opens the camera,
     * and only when PermissionHelper accepts the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        if (requestCode == REQUEST_CAMERA_PERMISSION && PermissionHelper.handlePermissionResult(this, permissions, grantResults)) {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a capture whose result reaches a recreated picker.
        if (tempPhotoFile != null) outState.putString(TEMP_PHOTO_STATE, tempPhotoFile.getPath());
    }

    /**
     * Example: after a rotation the span count is recomputed for the new configuration, while the
     * music list keeps its single column.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null && mediaType != MEDIA_TYPE_MUSIC) {
            RecyclerView.LayoutManager layoutManager = gridView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                columnCount = spanCalculator.columnsFor(this, newConfig);
                ((GridLayoutManager) layoutManager).setSpanCount(columnCount);
            }
        }
    }

    /**
     * Null when onCreate finished early on an invalid media type.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaAdapter != null) {
            mediaAdapter.pause();
        }
    }

    /**
     * Null for the same early finish; otherwise the adapter's resources are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaAdapter != null) {
            mediaAdapter.release();
        }
    }

    /**
     * Subfolder of the app's files folder that holds camera captures.
     */
    private static final String TEMP_LOCATION = "temp";

    /**
     * Keys read from the launching intent's extras in onCreate.
     */
    private static final String MEDIA_TYPES_ARG = "MEDIA_TYPES";
    private static final String COLUMN_COUNT_ARG = "COLUMN_COUNT";
    private static final String MAX_COUNT_ARG = "MAX_COUNT";
    private static final String SHOW_CAMERA_ARG = "SHOW_CAMERA";
    private static final String SHOW_MULTI_SELECTED_ARG = "SHOW_MULTI_SELECTED";
    private static final String FINISH_ACTIVITY_ARG = "FINISH_ACTIVITY";
    private static final String NUMBER_SELECTED_ARG = "NUMBER_SELECTED";
    private static final String CLASS_NAME_ARG_1 = "CLASS_NAME_1";
    private static final String CLASS_NAME_ARG_2 = "CLASS_NAME_2";
    private static final String CLASS_NAME_ARG_3 = "CLASS_NAME_3";
    private static final String SELECTED_ITEMS_ARG = "SELECTED_ITEMS";
    /**
     * Result extras: the path list and the clear-cache flag.
     */
    private static final String PATH_OUTPUT = "output";
    private static final String CLEAR_CACHE_ARG = "clear_cache";
    /**
     * Saved-state key for the pending capture path.
     */
    private static final String TEMP_PHOTO_STATE = "temp_photo";

    /**
     * Type 1 has no constant; it reaches the photo branch in onCreate.
     */
    private static final int MEDIA_TYPE_NONE = 0;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_MUSIC = 3;

    /**
     * Distinct request codes let onActivityResult tell each source apart.
     */
    private static final int REQUEST_CUSTOM_CLASS = 1006;
    private static final int REQUEST_SELECTOR_EXTERNAL = 1004;
    private static final int REQUEST_CONTENT_PICKER_VIDEO = 1002;
    private static final int REQUEST_CONTENT_PICKER_MUSIC = 1003;
    private static final int REQUEST_CONTENT_PICKER_IMAGES = 1001;
    private static final int REQUEST_CAMERA = 1005;

    /**
     * Request code for the camera permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1007;
}
