/*
 * Plays back a finished video and lets the user send it to other apps, given the file path in the
 * "path" intent extra. onCreate checks that the file exists, wires the toolbar, player, share
 * buttons and promo views, then calls layoutVideo to size the player and start playback later.
 * seekPosition is shared by onPause, the saved-state bundle and layoutVideo, so playback can
 * resume where it stopped. onScaleChange records fullscreen state, and onBackPressed reads it to
 * decide between leaving fullscreen and leaving the screen. The screen also fills an ad container,
 * a config-driven promo block and, on some launches, a rating prompt.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewUtil;
import androidx.core.content.FileProvider;

import com.aldaren.videomakerpro.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.Random;

import unnamed.AppStatus;
import unnamed.AppUtil;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PromoInfo;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Serves as the video view's callback for fullscreen changes and as the one click listener for
 * every share button, the promo views and the player's error view.
 */
public class ActivityShare extends SuperActivity implements UniversalVideoView.VideoViewCallback, View.OnClickListener {

    private UniversalVideoView videoView;
    private View bottomLayout;
    private View videoLayout;

    private View promoView;
    private TextView promoTitle;
    private TextView promoDesc;
    private ImageView promoImage;

    /**
     * Height in pixels of the 4:3 player box. layoutVideo sets it once the layout has a width;
     * until then it is 0. onScaleChange restores this height when fullscreen ends.
     */
    private int videoHeight;
    private File videoFile;
    /**
     * Playback position captured in onPause and carried through the saved-state bundle, so that
     * layoutVideo can seek back to it.
     */
    private int seekPosition;
    /**
     * Last state reported by onScaleChange; onBackPressed reads it.
     */
    private boolean fullscreen;

    /**
     * Toolbar navigation goes through onBackPressed, so in fullscreen it leaves fullscreen instead
     * of closing the screen.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Each shareTo method checks that its target package is installed before narrowing the share
     * intent to it; otherwise a toast names the app and nothing is sent.
     */
    private void shareToInstagram() {
        if (AppUtil.isInstalled(this, "com.instagram.android")) {
            shareVideo(this, "com.instagram.android", videoFile);
        } else {
            showAppNotFound("Instagram");
        }
    }

    private void shareToMessenger() {
        if (AppUtil.isInstalled(this, "com.facebook.orca")) {
            shareVideo(this, "com.facebook.orca", videoFile);
        } else {
            showAppNotFound("Messenger");
        }
    }

    private void shareToTwitter() {
        if (AppUtil.isInstalled(this, "com.twitter.android")) {
            shareVideo(this, "com.twitter.android", videoFile);
        } else {
            showAppNotFound("Twitter");
        }
    }

    private void shareToViber() {
        if (AppUtil.isInstalled(this, "com.viber.voip")) {
            shareVideo(this, "com.viber.voip", videoFile);
        } else {
            showAppNotFound("Viber");
        }
    }

    private void shareToWechat() {
        if (AppUtil.isInstalled(this, "com.tencent.mm")) {
            shareVideo(this, "com.tencent.mm", videoFile);
        } else {
            showAppNotFound("Wechat");
        }
    }

    private void shareToWhatsapp() {
        if (AppUtil.isInstalled(this, "com.whatsapp")) {
            shareVideo(this, "com.whatsapp", videoFile);
        } else {
            showAppNotFound("Whatsapp");
        }
    }

    private void shareToZalo() {
        if (AppUtil.isInstalled(this, "com.zing.zalo")) {
            shareVideo(this, "com.zing.zalo", videoFile);
        } else {
            showAppNotFound("Zalo");
        }
    }

    /**
     * Always shows a chooser. A null or empty package lets every app that accepts video appear,
     * which is how the "more" button uses it. A package narrows the intent to that one app.
     */
    public static void shareVideo(Context context, String packageName, File file) {
        Uri uri = null;
        // From Android N, file URIs passed in intents are refused, so a FileProvider content URI
        // is used under the authority of the package name plus ".provider". If that lookup throws,
        // the plain file URI is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                        file);
            } catch (Throwable e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Alongside the video stream, the text extra carries AppUtil's share text for this
                // app's package id.
                intent.putExtra(Intent.EXTRA_TEXT, AppUtil.getShareText("com.aldaren.videomakerpro"));
                // The grant flags let the receiving app open the content URI without storage
                // access of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent,
                        context.getString(R.string.label_share_video)));
            } catch (Throwable e) {
                ToastUtil.show(context, R.string.toast_error);
            }
        }
    }

    /**
     * The promo shows only for non-premium users and only when the config names a promo app. Empty
     * title or description leaves the layout's own text in place. Visibility is applied last, after
     * the content is set. Any failure leaves the promo view as laid out.
     */
    private void loadPromo() {
        try {
            PromoInfo promo = ActivityMainMenu.loadConfigForced(this);
            if (promoView != null && !AppStatus.isPremium(this)
                    && promo != null && !TextUtils.isEmpty(promo.getPromoPackage())) {
                int promoVisibility = promo.isPromoVisible() ? View.VISIBLE : View.GONE;
                if (promoTitle != null && !TextUtils.isEmpty(promo.getPromoTitle())) {
                    promoTitle.setText(StringUtils.fromHtml(promo.getPromoTitle()));
                }
                if (promoDesc != null && !TextUtils.isEmpty(promo.getPromoDesc())) {
                    promoDesc.setText(StringUtils.fromHtml(promo.getPromoDesc()));
                }
                if (!TextUtils.isEmpty(promo.getPromoImage()) && promoImage != null) {
                    ImageLoader.with(this).asBitmap().load(promo.getPromoImage()).
                            apply(ImageOptions.defaultOptions()).into(promoImage);
                }
                promoView.setVisibility(promoVisibility);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing when there is no support action bar.
     */
    private void toggleActionBar(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Fullscreen stretches the video layout to fill its parent and hides the share buttons and the
     * action bar. Leaving fullscreen restores the width to match the parent and the height to
     * videoHeight.
     */
    @Override
    public void onScaleChange(boolean isFullScreen) {
        fullscreen = isFullScreen;
        if (isFullScreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        toggleActionBar(!isFullScreen);
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only asks the player to leave fullscreen. A second press, once
        // fullscreen has ended, closes the screen.
        if (this.fullscreen && this.videoView != null) {
            this.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The player's error view, registered through the media controller in onCreate, hands the
        // file to an external viewer through a content URI with read permission. Any failure,
        // including having no viewer, is ignored.
        if (viewId == R.id.error_layout) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (viewId == R.id.ll_facebook) {
            shareToFacebook();
        } else if (viewId == R.id.ll_twitter) {
            shareToTwitter();
        } else if (viewId == R.id.ll_instagram) {
            shareToInstagram();
        } else if (viewId == R.id.ll_messenger) {
            shareToMessenger();
        } else if (viewId == R.id.ll_wechat) {
            shareToWechat();
        } else if (viewId == R.id.ll_zalo) {
            shareToZalo();
        } else if (viewId == R.id.ll_viber) {
            shareToViber();
        } else if (viewId == R.id.ll_whatsapp) {
            shareToWhatsapp();
        } else if (viewId == R.id.ll_more) {
            // Passing no package lets the chooser list every app that accepts video.
            shareVideo(this, null, videoFile);
        } else if (viewId == R.id.promo_image || viewId == R.id.promo_title
                || viewId == R.id.promo_desc || viewId == R.id.promo_btn) {
            onPromoClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String videoPath = null;
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
        }
        // Without a usable path or an existing file, the screen closes before setContentView. The
        // view fields then stay null, which is why onPause and onDestroy check videoView.
        if (videoPath == null || videoPath.length() == 0) {
            finish();
            return;
        }
        videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_share);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_share);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(backClickListener);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoLayout = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoView);
        TextView tvLocation = findViewById(R.id.tv_location);
        // If formatting the path into the label resource fails, the raw path is shown instead.
        try {
            tvLocation.setText(getString(R.string.label_path, videoPath));
        } catch (Throwable e) {
            tvLocation.setText(videoPath);
        }
        final UniversalMediaController mediaController = findViewById(R.id.media_controller);
        mediaController.setOnErrorViewClick(this);

        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);

        // Playback does not start here; layoutVideo defers sizing and starting until the video
        // layout can report a width.
        layoutVideo();
        View zaloButton = findViewById(R.id.ll_zalo);
        View weChatButton = findViewById(R.id.ll_wechat);
        float scale = 0.95F;
        ViewUtil.setOnClickListener(findViewById(R.id.ll_facebook), this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_twitter), this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_instagram), this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_messenger), this, scale);
        ViewUtil.setOnClickListener(weChatButton, this, scale);
        ViewUtil.setOnClickListener(zaloButton, this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_viber), this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_whatsapp), this, scale);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_more), this, scale);

        // Zalo takes WeChat's place when it is installed
        if (AppUtil.isInstalled(this, "com.zing.zalo")) {
            zaloButton.setVisibility(View.VISIBLE);
            weChatButton.setVisibility(View.GONE);
        } else {
            zaloButton.setVisibility(View.GONE);
            weChatButton.setVisibility(View.VISIBLE);
        }
        FrameAdLayout adLayout = findViewById(R.id.parent_ad_view);
        showNativeBanner(adLayout);

        promoView = findViewById(R.id.promo_view);
        promoTitle = findViewById(R.id.promo_title);
        promoDesc = findViewById(R.id.promo_desc);
        promoImage = findViewById(R.id.promo_image);
        // All four promo views route to onClick, which sends each of them to onPromoClick.
        promoTitle.setOnClickListener(this);
        promoDesc.setOnClickListener(this);
        promoImage.setOnClickListener(this);
        findViewById(R.id.promo_btn).setOnClickListener(this);
        // The listeners are set before loadPromo, so the promo views still respond when loading
        // fails and leaves them as laid out.
        loadPromo();

        try {
            // Roughly one time in five
            Random random = new Random();
            // nextInt(20) gives 0 to 19, and four of those values (0, 5, 10, 15) are multiples of
            // five, so 4 launches in 20 show the prompt.
            boolean doShowRate = random.nextInt(20) % 5 == 0;
            if (doShowRate) {
                showRateDialog(false);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null when onCreate finished early. Exceptions from stopping playback are
        // swallowed.
        try {
            if (this.videoView != null) {
                this.videoView.stopPlayback();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured only while the video is playing; a video already paused keeps
        // the seekPosition recorded earlier.
        if (this.videoView != null && this.videoView.isPlaying()) {
            seekPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        }
    }

    /**
     * The MediaPlayer-level callbacks of the interface are left empty. Position is tracked only
     * through the activity's own onPause.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent. layoutVideo's posted runnable reads seekPosition
        // when it runs, not when it was posted.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * Fills the app name into the "app not found" string resource; a failure to format or show it
     * is swallowed.
     */
    private void showAppNotFound(String appName) {
        try {
            ToastUtil.show(this, getString(R.string.toast_app_not_found, appName));
        } catch (Throwable e) {
        }
    }

    /**
     * The config is reloaded on each click rather than kept from loadPromo. A missing package makes
     * the click do nothing.
     */
    private void onPromoClick() {
        try {
            PromoInfo promo = ActivityMainMenu.loadConfigForced(this);
            if (promo != null && !TextUtils.isEmpty(promo.getPromoPackage())) {
                AppUtil.openMarket(this, promo.getPromoPackage());
            }
        } catch (Throwable e) {
        }
    }

    private void layoutVideo() {
        // post runs the sizing later on the UI thread, by which time the first layout pass
        // normally has given the view its width. The height is three quarters of that width: for
        // example, 1080 px wide gives 810 px.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int videoWidth = videoLayout.getWidth();
                    videoHeight = (int) (videoWidth * 3 / 4f);
                    ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = videoHeight;
                    videoLayout.setLayoutParams(layoutParams);
                    videoView.setVideoPath(videoFile.getPath());
                    // After the path: setting a path drops an earlier seek.
                    videoView.seekTo(seekPosition);
                    // Because start comes after seekTo, playback begins at the restored position.
                    // Any exception in this block is swallowed, and playback then simply does not
                    // start.
                    videoView.start();
                    videoView.requestFocus();
                } catch (Exception exception) {

                }
            }
        });
    }

    private void shareToFacebook() {
        if (AppUtil.isInstalled(this, "com.facebook.katana")) {
            shareVideo(this, "com.facebook.katana", videoFile);
        } else {
            showAppNotFound("FaceBook");
        }
    }
}
