/*
 * Lets the user choose one image from a list passed in by the caller, preview it, and hand it to
 * an external editor app named in the loaded promo config, then collects edited files back into
 * the list. templatePaths and selectedIndex are shared by the horizontal thumbnail adapter, the
 * large preview, the editor launch and the result handler. The editor is launched straight from
 * onCreate with request code 1000; each returned file is moved into the ".temp" work folder and
 * replaces the selected entry. Tapping Done shows an ad, and ResultCallback then returns the whole
 * list to the caller.
 */
package com.aldaren.videomakerpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewUtil;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AdUnitIds;
import unnamed.AppUtil;
import unnamed.EditorAppInfo;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PromoInfo;
import unnamed.StorageUtils;
import unnamed.StringUtils;

public class ActivityPhotoEditor extends SuperActivity {

    /**
     * Package-private because ResultCallback reads it to build the result; entries are replaced in
     * place as edits come back.
     */
    ArrayList<String> templatePaths;
    /**
     * Editor package from the config, set in onCreate before openEditor first runs.
     */
    private String editorPackage;
    private ImageView thumbView;
    /**
     * Target size for the preview bitmap; onCreate replaces the 320 defaults with the shorter
     * screen side.
     */
    private int thumbWidth = 320;
    private int thumbHeight = 320;
    /**
     * Index of the item shown in the preview and sent to the editor; onCreate and selectItem keep
     * it inside the list.
     */
    private int selectedIndex;
    private ActivityPhotoEditor.PhotoAdapter adapter;
    private final View.OnClickListener navigationClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    // Prefers an already edited copy in the ".image" folder over the original path
    private String getTemplatePath(int index)
    {
        // For an entry "a/b.jpg", the file named StringUtils.toFileName("a/b.jpg") inside the
        // ".image" work folder is returned if it exists, otherwise "a/b.jpg" itself; invalid
        // indexes and null entries give an empty string.
        if(isValidIndex(index)) {
            String input = templatePaths.get(index);
            if(input!=null) {
                File folder = StorageUtils.getWorkDir(this,".image");
                File file = new File(folder, StringUtils.toFileName(input));
                if(file.exists()) {
                    input = file.getPath();
                }
                return input;
            }
        }
        return "";
    }

    private boolean isValidIndex(int index)
    {
        // Guards every list access: -1 and size() are both rejected, and a null list makes every
        // index invalid.
        return (templatePaths != null && index > -1 && index < templatePaths.size());
    }

    private void selectItem(int index)
    {
        final boolean validIndex = isValidIndex(index);
        // Invalid indexes, such as -1 from getAdapterPosition on a holder that is no longer bound,
        // are ignored.
        if(adapter != null && validIndex) {
            // The old position is redrawn before selectedIndex changes so it loses its selected
            // state; the new one is then redrawn to gain it.
            adapter.notifyItemChanged(selectedIndex);
            selectedIndex = index;
            adapter.notifyItemChanged(index);
            loadThumb(getTemplatePath(selectedIndex));
        }
    }

    private void refreshItem(int index)
    {
        if(adapter != null && isValidIndex(index)) {
            adapter.notifyItemChanged(index);
        }
    }

    private void loadThumb(String clipPath)
    {
        ImageLoader.with(getApplicationContext())
                .asBitmap()
                .load(clipPath)
                .apply(ImageOptions.fullImage())
                .into(new CustomTarget<Bitmap>(thumbWidth,thumbHeight)
                {
                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                        // On clear, the view shows the drawable passed in so it stops holding the
                        // released bitmap.
                        thumbView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        thumbView.setImageBitmap(bitmap);
                    }
                });
    }

    private void openEditor()
    {
        try
        {
            Intent intent = new Intent();
            // A content URI of the app's file provider: other apps may not open file:// paths.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getTemplatePath(selectedIndex)));
            intent.setDataAndType(uri,"image/*");
            // setPackage limits the intent to the configured editor; if no activity there can
            // handle it, startActivityForResult throws and the catch finishes this screen.
            intent.setPackage(editorPackage);
            intent.putExtra("photo_editor", true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Gives the editor read and write access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Request code 1000 is matched in onActivityResult.
            startActivityForResult(intent,1000);
        }
        catch (Throwable e) {
            // Any failure, for example no matching activity or a path the provider cannot map,
            // closes the screen without a result.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);

        // Cancelled edits and other request codes leave the list unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000)
        {
            try {
                // The editor reports the edited file's path in the "output" extra; a null data
                // intent throws here and is swallowed below.
                String sourcePath = data.getStringExtra("output");

                if(templatePaths != null && selectedIndex > -1 && selectedIndex < templatePaths.size()) {
                    if (!TextUtils.isEmpty(sourcePath)) {
                        File fileSource = new File(sourcePath);
                        if(fileSource.exists()) {

                            int pos = sourcePath.lastIndexOf(".");
                            // Example: "/x/out.png" gives ".png", so the new name is "tmp_" plus a
                            // 14-digit yyyyMMddHHmmss stamp plus ".png"; a path with no dot gets
                            // ".jpg".
                            String name = pos >- 1 ? sourcePath.substring(pos):".jpg";
                            String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                            name = "tmp_"+ date + name;
                            File fileDest = new File(StorageUtils.getWorkDir(this, ".temp"), name);

                            // renameTo moves the file instead of copying it; when it returns
                            // false, for instance across storage volumes, the list and preview
                            // stay as they were.
                            if (fileSource.renameTo(fileDest)) {
                                // Replacing the entry makes getTemplatePath, the adapter and the
                                // final result all use the edited file.
                                templatePaths.set(selectedIndex, fileDest.getPath());
                                refreshItem(selectedIndex);
                                loadThumb(fileDest.getPath());
                            }
                        }
                    }
                }
            }
            catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent!=null) {
            // Both extras come from the caller; a missing list leads to finish below, and
            // KEY_INDEX defaults to 0.
            templatePaths = intent.getStringArrayListExtra("KEY_TEMPLATE");
            selectedIndex = intent.getIntExtra("KEY_INDEX",0);
        }

        EditorAppInfo promo = null;

        // When the config or its editor entry is missing, a default EditorAppInfo is used instead,
        // so promo is never null below.
        PromoInfo info = ActivityMainMenu.loadConfigForced(this);
        if(info!= null) {
            promo = info.getEditorApp();
        }
        if(promo==null) {
            promo = new EditorAppInfo();
        }

        // The external editor app must be installed in at least the required version
        editorPackage = promo.getPackageName();
        // Finishing here happens before setContentView, so no layout is shown when the editor is
        // missing or too old.
        if(TextUtils.isEmpty(editorPackage) ||
                AppUtil.getVersionCode(this,editorPackage,0) < promo.getMinVersion()) {
            finish();
            return;
        }

        if(templatePaths == null || templatePaths.isEmpty()) {
            finish();
            return;
        }

        // Out-of-range indexes fall back to the first item: KEY_INDEX 7 with 3 paths gives 0.
        selectedIndex = selectedIndex < 0 ||
                selectedIndex >= templatePaths.size()?
                0:selectedIndex;

        setContentView(R.layout.activity_photo_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_photo_editor);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(navigationClickListener);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().
                getDefaultDisplay().
                getMetrics(displayMetrics);

        // The preview is square on the shorter screen side: a 1080 x 2340 display gives 1080 x
        // 1080.
        thumbWidth = Math.min(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels);

        thumbHeight = (int)(thumbWidth*1.0f);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // adapter is assigned here; before this, selectItem and refreshItem have no effect.
        recyclerView.setAdapter(adapter = new PhotoAdapter());
        // Scrolls so the preselected thumbnail is visible.
        recyclerView.scrollToPosition(selectedIndex);

        thumbView = findViewById(R.id.video_thumb);
        loadThumb(getTemplatePath(selectedIndex));

        // The editor opens at once; the list stays behind it so other items can be picked after
        // returning.
        openEditor();

        FrameAdLayout frameAdLayout = findViewById(R.id.parent_ad_view);
        // Only the shimmer is hidden; no ad is loaded into this layout here.
        frameAdLayout.hideShimmer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if(id == R.id.menu_action_done)
        {
            // ResultCallback returns the list once the ad is dismissed; the delay passed is minus
            // half of AD_DELAY.
            showFanAdAt(new ResultCallback(this),-AdUnitIds.AD_DELAY/2);
        }
        // Other items, including home, go on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatImageView thumbImage;
        private ImageView editIcon;
        PhotoViewHolder(View itemView)
        {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.image_thumb);
            editIcon = itemView.findViewById(R.id.image_edit);
        }
    }

    /**
     * Binds one thumbnail per path with an edit icon; taps read the holder's current adapter
     * position rather than the bound one, so they stay right after items change.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<ActivityPhotoEditor.PhotoViewHolder>
    {
        @Override
        public void onBindViewHolder(final ActivityPhotoEditor.PhotoViewHolder holder, final int position)
        {
            // Guards against a null or shorter list; such holders keep whatever they showed
            // before.
            if(templatePaths != null && position < templatePaths.size()) {
                final String clipPath = templatePaths.get(position);
                holder.editIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(ActivityPhotoEditor.this.getApplicationContext())
                        .asDrawable()
                        .load(clipPath)
                        .apply(ImageOptions.defaultOptions())
                        .thumbnail(ImageOptions.smallThumb())
                        .into(holder.thumbImage);

                // The selected state drives the item's highlight; selectItem redraws the old and
                // new positions to update it.
                holder.itemView.setSelected(selectedIndex == position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int location = holder.getAdapterPosition();
                        selectItem(location);
                        // Loads the preview for selectedIndex, which stays unchanged if the tap
                        // position was invalid.
                        loadThumb(getTemplatePath(selectedIndex));
                    }
                });

                ViewUtil.setOnClickListener(holder.editIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int location = holder.getAdapterPosition();
                        selectItem(location);
                        // openEditor reads the new selection, so the tapped image is the one the
                        // editor receives.
                        openEditor();
                    }
                });
            }
        }

        @Override
        public ActivityPhotoEditor.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final LayoutInflater inflater = LayoutInflater.from(ActivityPhotoEditor.this);
            return new ActivityPhotoEditor.PhotoViewHolder(inflater.inflate(
                    R.layout.navigation_photo_item,
                    parent,
                    false));
        }

        @Override
        public int getItemCount()
        {
            // Zero items when no list was passed.
            return templatePaths == null ? 0:templatePaths.size();
        }
    }
}
