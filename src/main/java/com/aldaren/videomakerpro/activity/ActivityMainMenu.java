/*
 * Runs the app's main menu. onCreate wires the menu views to onClick, styles the header, adds the
 * promo and native ad views, schedules the ad image's shake loop, and starts the update check,
 * config load and billing. A promo config is loaded once into a static cache. applyScreenConfig
 * reads that cache to show the update entry, a forced update dialog, ad count limits and timed
 * promo popups, and onBackPressed reads it for an exit promo. Making a video runs as a chain:
 * onClick stores the tapped id, the storage permission result shows an ad, the ad callback opens
 * the image picker with request 1001, and onActivityResult passes the picked paths to
 * VideoMakerActivity.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.ViewUtil;
import androidx.core.widget.ImageViewCompat;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.PromoAppTabView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AdSettings;
import unnamed.AppStatus;
import unnamed.AppUtil;
import unnamed.ConfigHelper;
import unnamed.ConfigLoader;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.NoticeUtil;
import unnamed.PrefsUtil;
import unnamed.PromoInfo;
import unnamed.PromoItem;
import unnamed.StringUtils;
import unnamed.UpdateInfo;

/**
 * Main menu screen. It keeps the cached promo config and routes menu taps. Taps that wait on
 * checkStoragePermission are finished in onStoragePermissionResult, which uses pendingClickId.
 */
public class ActivityMainMenu extends InAppBillingActivity
        implements View.OnClickListener, Animation.AnimationListener {
    /**
     * This is static, so one loaded config is shared by every instance for the life of the
     * process. onBackPressed, showUpdateAppDialog and applyScreenConfig read it directly and never load it.
     */
    private static PromoInfo sConfig;

    /**
     * Premium icon, tinted gray unless the user is premium; the tint is refreshed in onResume and
     * showUpgradedDialog.
     */
    private ImageView proIconView;
    /**
     * Update entry keeps its layout visibility until applyScreenConfig finds a non-empty update
     * title, message and URL and makes it visible.
     */
    private View updateAppView;

    /**
     * Promo block filled by refreshPromoView; taps on its title, description, image and button all
     * go to openPromoLink.
     */
    private View promoView;
    private ImageView promoImageView;
    private TextView promoTitleView;
    private TextView promoDescView;

    /**
     * Ad image that shakes: restartShakeTask starts the animation, and onAnimationRepeat stops it
     * after enough repeats and schedules the next start 10 seconds later.
     */
    private ImageView adImageView;
    private Animation shakeAnimation;
    /**
     * Created in onCreate with no Looper argument, so it posts to that thread; it delays
     * restartShakeTask, and onDestroy removes pending runs.
     */
    private Handler handler;
    /**
     * Counts shake repeats since the last pause and is reset to 0 when a pause starts.
     */
    private int animationRepeatCount;

    /**
     * Holds the id of the last tapped view. onStoragePermissionResult picks its destination from
     * this id and resets it to 0.
     */
    private int pendingClickId;

    /**
     * Returns the cached config, or loads it without forcing a reload when nothing is cached yet.
     */
    public static PromoInfo getConfig(Context context) {
        return loadConfig(context, false);
    }

    /**
     * Once sConfig is set it is returned as is, and neither the key nor forceReload is used, so
     * forceReload only matters for the first load in the process. A null result from the loader
     * leaves the cache null, so the next call tries again.
     */
    public static PromoInfo loadConfig(Context context, boolean forceReload) {
        if (sConfig != null) {
            return sConfig;
        }
        // The key is looked up with id 1001, and ConfigLoader is given home.json as its cache file
        // name.
        String appKey = ConfigHelper.getConfigKey(context, 1001);
        String cacheFileName = "home.json";
        ConfigLoader loader = new ConfigLoader(context, cacheFileName);
        PromoInfo config = loader.load(appKey, forceReload);
        sConfig = config;
        return sConfig;
    }

    /**
     * Same as getConfig but asks for a forced reload, which only takes effect when nothing is
     * cached yet.
     */
    public static PromoInfo loadConfigForced(Context context) {
        return loadConfig(context, true);
    }

    /**
     * Premium users get no tint, so the icon shows its own colors; others get opaque gray
     * 0xffaaaaaa. Any error is swallowed and leaves the previous tint.
     */
    private void updateProIconTint() {
        if (proIconView != null) {
            try {
                if (AppStatus.isPremium(this)) {
                    ImageViewCompat.setImageTintList(proIconView, null);
                } else {
                    ColorStateList tintList = ColorStateList.valueOf(0xffaaaaaa);
                    ImageViewCompat.setImageTintList(proIconView, tintList);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Opens the store page for the config's promo package; nothing happens if the config is null,
     * the package is empty or any step throws.
     */
    private void openPromoLink() {
        try {
            PromoInfo config = loadConfigForced(this);
            if (config != null) {
                String link = config.getPromoPackage();
                if (!TextUtils.isEmpty(link)) {
                    AppUtil.openMarket(this, link);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * For non-premium users, shows the premium offer through showTimedOffer at most once per interval. A
     * delayMs of 0 or less falls back to 1800000 ms (30 minutes). A missing stored time reads as
     * 0, so the first check passes.
     */
    private void showPromoIfDue(int delayMs) {
        if (!AppStatus.isPremium(this)) {
            long lastShown = PrefsUtil.getLastShownTime(this, 0L);
            if (delayMs <= 0) {
                delayMs = 1800000;
            }
            // Example: stamped at time T with the 1800000 ms fallback, a later call passes only at
            // T + 1800000 or after.
            if (lastShown >= 0L && System.currentTimeMillis() - lastShown >= delayMs) {
                // The time is stamped before showing, so a repeat call within the interval does
                // nothing. applyScreenConfig uses this same stored time for the popup promo.
                PrefsUtil.setLastShownTime(this, System.currentTimeMillis());
                showTimedOffer();
            }
        }
    }

    /**
     * Shown from onBackPressed. The exit button dismisses the dialog and finishes the activity;
     * install, cover, icon and title open the promo through openAppLink and leave the dialog up.
     * It is not cancelable, so Back does not close it. If building the dialog throws, the error is
     * swallowed and no dialog appears, so that Back press does nothing.
     */
    private void showExitPromoDialog(PromoItem promo) {
        if (promo == null) {
            return;
        }
        try {
            TextView titleView = (TextView) getLayoutInflater()
                    .inflate(R.layout.layout_promo_title, null);
            View contentView = getLayoutInflater()
                    .inflate(R.layout.layout_promo_content, null);

            ImageView promoCoverImage = contentView
                    .findViewById(R.id.promo_icon);
            TextView promoTitle = contentView
                    .findViewById(R.id.promo_title);
            TextView promoPublisher = contentView
                    .findViewById(R.id.promo_puslisher);
            ImageView promoImage = contentView
                    .findViewById(R.id.promo_cover);
            TextView promoDescription = contentView
                    .findViewById(R.id.promo_body);
            TextView btnExitApp = contentView
                    .findViewById(R.id.promo_button_exit);
            TextView btnInstall = contentView
                    .findViewById(R.id.promo_button_install);

            btnExitApp.setText(R.string.dialog_button_exit);
            btnInstall.setText(R.string.dialog_button_ok);

            // Title and body pass through fromHtml, so the config may carry HTML markup; the
            // publisher is set as plain text.
            promoTitle.setText(fromHtml(promo.getTitle()));
            promoPublisher.setText(promo.getPublisher());
            promoDescription.setText(fromHtml(promo.getBody()));

            ImageLoader.with(this)
                    .asBitmap().load(promo.getIconUrl())
                    .apply(ImageOptions.defaultOptions())
                    .into(promoCoverImage);
            ImageLoader.with(this)
                    .asBitmap().load(promo.getCoverUrl())
                    .apply(ImageOptions.defaultOptions())
                    .into(promoImage);

            final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(contentView)
                    .setCancelable(false)
                    .create();

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.promo_button_exit:
                            WeakAlertDialog.dismiss(dialog);
                            finish();
                            break;

                        case R.id.promo_button_install:
                        case R.id.promo_cover:
                        case R.id.promo_icon:
                        case R.id.promo_title:
                            openAppLink(promo);
                            break;

                        default:
                            break;
                    }
                }
            };

            promoCoverImage.setOnClickListener(clickListener);
            promoTitle.setOnClickListener(clickListener);
            promoImage.setOnClickListener(clickListener);
            btnExitApp.setOnClickListener(clickListener);
            btnInstall.setOnClickListener(clickListener);

            dialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Popup promo used by applyScreenConfig, skipped for ad-free users. Unlike the exit promo, its
     * left button reads Later and only dismisses, and errors here are not caught.
     */
    private void showPromoDialog(PromoItem promo) {
        if (promo == null || AppStatus.isAdFree(this)) {
            return;
        }

        TextView titleView = (TextView) getLayoutInflater()
                .inflate(R.layout.layout_promo_title, null);
        View contentView = getLayoutInflater()
                .inflate(R.layout.layout_promo_content, null);

        ImageView promoCoverImage = contentView
                .findViewById(R.id.promo_icon);
        TextView promoTitle = contentView
                .findViewById(R.id.promo_title);
        TextView promoPublisher = contentView
                .findViewById(R.id.promo_puslisher);
        ImageView promoImage = contentView
                .findViewById(R.id.promo_cover);
        TextView promoDescription = contentView
                .findViewById(R.id.promo_body);
        TextView btnCancel = contentView
                .findViewById(R.id.promo_button_exit);
        TextView btnInstall = contentView
                .findViewById(R.id.promo_button_install);

        btnCancel.setText(R.string.dialog_button_later);
        btnInstall.setText(R.string.label_install_app);
        btnInstall.setAllCaps(true);

        promoTitle.setText(fromHtml(promo.getTitle()));
        promoPublisher.setText(promo.getPublisher());
        promoDescription.setText(fromHtml(promo.getBody()));

        ImageLoader.with(this)
                .asBitmap().load(promo.getIconUrl())
                .apply(ImageOptions.defaultOptions())
                .into(promoCoverImage);
        ImageLoader.with(this)
                .asBitmap().load(promo.getCoverUrl())
                .apply(ImageOptions.defaultOptions())
                .into(promoImage);

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setView(contentView)
                .setCancelable(false)
                .create();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.promo_button_exit:
                        WeakAlertDialog.dismiss(dialog);
                        break;

                    case R.id.promo_button_install:
                    case R.id.promo_cover:
                    case R.id.promo_icon:
                    case R.id.promo_title:
                        openAppLink(promo);
                        break;

                    default:
                        break;
                }
            }
        };

        promoCoverImage.setOnClickListener(clickListener);
        promoTitle.setOnClickListener(clickListener);
        promoImage.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        btnInstall.setOnClickListener(clickListener);

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opened from the update entry. It reads only the cached config and does nothing when that
     * config or its update info is null. Later has a null listener, so it has no action of its
     * own; Update opens the update URL through the application context.
     */
    private void showUpdateAppDialog() {
        PromoInfo config = sConfig;
        final UpdateInfo info = config != null
                ? config.getUpdateInfo()
                : null;
        if (info == null) {
            return;
        }

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(fromHtml(info.getUpdateTitle()))
                .setMessage(fromHtml(info.getUpdateMessage()))
                .setNegativeButton(R.string.dialog_button_later, null)
                .setPositiveButton(R.string.navigation_text_update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.openLink(getApplicationContext(), info.getUpdateUrl());
                            }
                        })
                .create();
        // The button color is set after create and before show; 0x44000000 is ARGB black with
        // alpha 0x44.
        setNegativeButtonColor(dialog, 0x44000000);
        dialog.show();
    }

    /**
     * Loads the config (forced only if not cached) and fills the promo block for non-premium users
     * when a promo package is set. Title, description and image are replaced only when non-empty,
     * so the layout's defaults stay otherwise. Visibility follows isPromoVisible; if any outer
     * condition fails, the block keeps its current visibility.
     */
    private void refreshPromoView() {
        try {
            PromoInfo config = loadConfigForced(this);
            if (promoView != null
                    && !AppStatus.isPremium(this)
                    && config != null
                    && !TextUtils.isEmpty(config.getPromoPackage())) {
                int visibility = config.isPromoVisible() ? View.VISIBLE : View.GONE;

                if (promoTitleView != null && !TextUtils.isEmpty(config.getPromoTitle())) {
                    promoTitleView.setText(StringUtils.fromHtml(config.getPromoTitle()));
                }
                if (promoDescView != null && !TextUtils.isEmpty(config.getPromoDesc())) {
                    promoDescView.setText(StringUtils.fromHtml(config.getPromoDesc()));
                }
                if (!TextUtils.isEmpty(config.getPromoImage()) && promoImageView != null) {
                    ImageLoader.with(this)
                            .asBitmap().load(config.getPromoImage())
                            .apply(ImageOptions.defaultOptions())
                            .into(promoImageView);
                }
                promoView.setVisibility(visibility);
            }
        } catch (Throwable e) {
        }
    }

    private void testActivity() {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 1; i < 11; i++) {
            data.add("/storage/emulated/0/1DEP/a (" + i + ").jpg");
        }

        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", data);
        startActivity(intent);
    }

    private void testActivity2() {
        ArrayList<String> data = new ArrayList<String>();
        data.add("/storage/self/primary/Images/anh-girl-xinh-35324215.jpg");
        data.add("/storage/self/primary/Images/DO2cCPrVQAEdNFH.jpg");
        data.add("/storage/self/primary/Images/girl-kute-5.jpg");
        data.add("/storage/self/primary/Images/girl-kute-6.jpg");
        data.add("/storage/self/primary/Images/response.jpeg");
        data.add("/storage/self/primary/Images/316445c904ea982836bc1e646246bd84.jpg");
        data.add("/storage/self/primary/Images/anh-girl-xinh-kute-04.jpg");
        data.add("/storage/self/primary/Images/jane-doe-fZmhlIEWVdA-unsplash.jpg");
        data.add("/storage/self/primary/Images/john-roe-vmra8DWORZc-unsplash.jpg");
        data.add("/storage/self/primary/Images/wallpapersden.com_sexy-girl-in-depth-of-field_1080x1920.jpg");

        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", data);
        startActivity(intent);
    }

    /**
     * Refreshes the icon tint before the base class shows its dialog.
     */
    @Override
    public void showUpgradedDialog() {
        updateProIconTint();
        super.showUpgradedDialog();
    }

    /**
     * Reached from showPromoIfDue: after the base offer, non-premium users also get the premium
     * dialog.
     */
    @Override
    protected void showTimedOffer() {
        super.showTimedOffer();

        if (!AppStatus.isPremium(this)) {
            showPremiumDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1001 is the image picker started by PickImageAdCallback. A non-empty path list
        // is forwarded to VideoMakerActivity; a cancel or an empty list does nothing.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            ArrayList<String> res = data.getStringArrayListExtra("KEY_DATA_RESULT");
            if (res != null && !res.isEmpty()) {
                Intent intent = new Intent(this, VideoMakerActivity.class);
                intent.putStringArrayListExtra("KEY_DATA_RESULT", res);
                startActivity(intent);
            }
        }
    }

    /**
     * The check uses the count before the increment: repeats 1 to 40 see 0 to 39 and go on, and
     * the 41st sees 40 and pauses. The count still grows while adImageView is null.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // After 40 repeats, pause the shake and restart it later
        if (animationRepeatCount++ >= 40 && adImageView != null) {
            try {
                animationRepeatCount = 0;
                adImageView.clearAnimation();
                // Removing any queued restart first leaves only one pending restart.
                handler.removeCallbacks(restartShakeTask);
                handler.postDelayed(restartShakeTask, 10 * 1000);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    /**
     * The exit promo comes only from the cached config. Without one, onExitRequested decides what
     * happens; super.onBackPressed is not called here.
     */
    @Override
    public void onBackPressed() {
        PromoInfo config = sConfig;
        PromoItem promo = config != null
                ? config.getExitPromo()
                : null;
        if (promo != null) {
            showExitPromoDialog(promo);
        } else {
            onExitRequested();
        }
    }

    @Override
    public void onClick(View view) {
        // Stored before any branch so onStoragePermissionResult can resolve taps that wait on
        // checkStoragePermission.
        pendingClickId = view.getId();

        // Storage taps wait for onStoragePermissionResult, and every other id acts at once. An id
        // that matches no case leaves pendingClickId set and does nothing.
        switch (pendingClickId) {
            case R.id.ll_video_maker:
            case R.id.button_video_maker:
            case R.id.ll_my_video:
                checkStoragePermission();
                break;

            case R.id.image_pro_version:
            case R.id.image_premium:
                if (AppStatus.isPremium(this)) {
                    showUpgradedDialog();
                } else {
                    showPremiumDialog();
                }
                break;

            case R.id.ll_update_app:
                showUpdateAppDialog();
                break;

            // The ad image and the recommend entry both open ActivityPromoApp.
            case R.id.ll_image_ads:
            case R.id.ll_recommend:
                Intent intent = new Intent(this, ActivityPromoApp.class);
                startActivity(intent);
                break;

            case R.id.ll_rate_app:
                AppUtil.openMarket(this, getPackageName());
                break;

            case R.id.ll_about_us:
                startActivity(new Intent(this, ActivityAbout.class));
                break;

            case R.id.ll_more_apps:
                AppUtil.openDeveloperPage(this, "SmartAppStudio");
                break;

            case R.id.ll_share_app:
                // Shares the store link as plain text through a chooser; any failure to start it
                // is ignored.
                try {
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_TEXT,
                            AppUtil.getStoreLink(getPackageName()));
                    startActivity(Intent.createChooser(intent2, "Share"));
                } catch (Exception e) {
                }
                break;

            // Promo block taps; openPromoLink loads the config if it is not cached.
            case R.id.promo_btn:
            case R.id.promo_image:
            case R.id.promo_title:
            case R.id.promo_desc:
                openPromoLink();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenu);
        findViewById(R.id.ll_video_maker).setOnClickListener(this);
        findViewById(R.id.ll_my_video).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.ll_more_apps).setOnClickListener(this);
        findViewById(R.id.ll_recommend).setOnClickListener(this);
        findViewById(R.id.image_premium).setOnClickListener(this);
        updateAppView = findViewById(R.id.ll_update_app);
        updateAppView.setOnClickListener(this);

        proIconView = findViewById(R.id.image_pro_version);
        proIconView.setOnClickListener(this);

        ViewUtil.setOnClickListener(findViewById(R.id.button_video_maker),
                this);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_share_app),
                this);
        ViewUtil.setOnClickListener(findViewById(R.id.ll_rate_app),
                this);

        // The shake is loaded once and reused by restartShakeTask, and this activity listens for
        // its repeats.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        shakeAnimation.setAnimationListener(this);

        adImageView = findViewById(R.id.ll_image_ads);
        adImageView.setOnClickListener(this);
        handler = new Handler();
        // The first shake starts 10 seconds after creation.
        handler.postDelayed(restartShakeTask, 10 * 1000);

        try {
            // Vietnamese locales get a localized header image.
            String lang = Locale.getDefault().getLanguage();
            if (lang != null && lang.equals("vi")) {
                ImageView headerImage = findViewById(R.id.image_icon);
                headerImage.setImageResource(R.drawable.ic_header_image_vi);
            }

            TextView title = findViewById(R.id.ll_text_title);
            TextView share = findViewById(R.id.ll_text_share);
            TextView rate = findViewById(R.id.ll_text_rate);

            // Font errors, such as a missing asset or view, are swallowed and leave default fonts.
            // The header swap shares this try block, so one failure skips the steps after it.
            Typeface typeface = Typeface.createFromAsset(
                    getResources().getAssets(),
                    "fonts/DancingScript-Bold.ttf");
            title.setTypeface(typeface);

            typeface = Typeface.createFromAsset(
                    getResources().getAssets(),
                    "fonts/gothic.TTF");
            share.setTypeface(typeface);
            rate.setTypeface(share.getTypeface());
        } catch (Throwable e) {
        }
        PromoAppTabView adsView = new PromoAppTabView(this, true);
        ((LinearLayout) findViewById(R.id.layout_promo)).addView(adsView);

        FrameAdLayout frameBigNative = findViewById(R.id.layout_ad_main);
        frameBigNative.setEnableRemoveShimmer(false);
        showNativeLarge(frameBigNative);

        promoView = findViewById(R.id.promo_view);
        promoTitleView = findViewById(R.id.promo_title);
        promoDescView = findViewById(R.id.promo_desc);
        promoImageView = findViewById(R.id.promo_image);

        promoTitleView.setOnClickListener(this);
        promoDescView.setOnClickListener(this);
        promoImageView.setOnClickListener(this);
        findViewById(R.id.promo_btn).setOnClickListener(this);
        // Runs after the promo views are found, since it writes into them; if the config is not
        // cached yet, this call loads it.
        refreshPromoView();

        // The update check, config load and billing start last, after every view is in place.
        startUpdateCheck();
        loadAndApplyConfig();
        initBilling();
    }

    @Override
    protected void onDestroy() {
        // Clears image caches and Glide's memory cache, then stops the shake loop so
        // restartShakeTask does not run after destroy.
        ImageOptions.clearCache();
        Glide.get(this).clearMemory();
        if (adImageView != null) {
            handler.removeCallbacks(restartShakeTask);
            adImageView.clearAnimation();
        }
        releaseStartHooks();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-tints on each resume so a change in premium status shows when the screen comes back.
        super.onResume();
        updateProIconTint();
    }

    /**
     * Fills the static cache that applyScreenConfig, onBackPressed and showUpdateAppDialog read without loading.
     */
    @Override
    protected void loadScreenConfig() {
        super.loadScreenConfig();
        getConfig(this);
    }

    /**
     * Works only from the cached config and does nothing when it is null. Steps run in order:
     * reminder offer, update handling (which may return early), ad settings, then the popup promo.
     */
    @Override
    protected void applyScreenConfig() {
        super.applyScreenConfig();
        PromoInfo config = sConfig;
        if (config != null) {
            UpdateInfo info = config.getUpdateInfo();
            if (info != null) {
                // The reminder passes the config's show interval; showPromoIfDue applies the
                // fallback for values of 0 or less.
                if (info.isReminderEnabled()) {
                    showPromoIfDue(config.getShowInterval());
                }
                // Update handling runs only when the version code is above 22.
                if (info.getVersionCode() > 22) {
                    // The update entry is shown only when isAnyEmpty returns false for the title, message
                    // and URL.
                    boolean showUpdate = !isAnyEmpty(new String[]{
                                    info.getUpdateTitle(),
                                    info.getUpdateMessage(),
                                    info.getUpdateUrl()}
                    );

                    if (showUpdate) {
                        if (updateAppView != null) {
                            updateAppView.setVisibility(View.VISIBLE);
                        }

                        // The notice is passed on whenever the update entry is shown, forced or
                        // not.
                        NoticeUtil.show(this,
                                info.getNotice());

                        // The forced dialog needs a target package that is either not installed or
                        // is this app's own package. Example: isForceUpdate is true and the target
                        // equals getPackageName(), so the dialog shows even though the app is
                        // installed.
                        if (info.isForceUpdate()
                                && !TextUtils.isEmpty(info.getTargetPackage())
                                && (!AppUtil.isInstalled(this,
                                info.getTargetPackage())
                                || StringUtils.areEqual(
                                info.getTargetPackage(),
                                getPackageName()))) {

                            final WeakAlertDialog updateDialog = new WeakAlertDialog
                                    .Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.navigation_text_update)
                                    .setMessage(info.getUpdateMessage())
                                    .setPositiveButton(R.string.dialog_button_ok,
                                            null)
                                    .create();
                            // The positive button is rewired once the dialog shows. The
                            // replacement calls only openUpdateLink and does not dismiss, and the dialog is
                            // not cancelable.
                            updateDialog.setOnShowListener(
                                    new UpdateDialogShowListener(this,
                                            updateDialog,
                                            info));
                            updateDialog.show();
                            // Returning here skips the ad limit settings and the popup promo for
                            // this call.
                            return;
                        }
                    }
                }
            }
            // Limits of 20 or less become 100, so 15 gives 100 and 50 gives 50. Steps of 0 or less
            // become 10.
            if (config.getAdCountLimit() <= 20) {
                AdSettings.adCountLimit = 100;
            } else {
                AdSettings.adCountLimit = config.getAdCountLimit();
            }

            if (config.getAdCountStep() <= 0) {
                AdSettings.adCountStep = 10;
            } else {
                AdSettings.adCountStep = config.getAdCountStep();
            }

            // The popup promo shares the stored time with showPromoIfDue. If that method just
            // stamped the time, now minus lastShown is near 0 and the popup is skipped on this
            // pass.
            PromoItem promo = config.getPopupPromo();
            if (promo != null) {
                // A missing time defaults to 10000 here, not 0. With an interval of 1800000, a
                // first run has now - 10000 far past it, so the popup shows. A stored time of 0 or
                // less never passes lastShown > 0.
                long lastShown = PrefsUtil.getLastShownTime(getApplicationContext(),
                        10 * 1000);
                // Same 30-minute fallback as showPromoIfDue.
                int delayMs = config.getShowInterval() > 0
                        ? config.getShowInterval()
                        : 30 * 60 * 1000;
                if (lastShown > 0 && System.currentTimeMillis() - lastShown >= delayMs) {
                    PrefsUtil.setLastShownTime(getApplicationContext(),
                            System.currentTimeMillis());
                    showPromoDialog(promo);
                }
            }
        }
    }

    /**
     * Continues a storage tap. Video maker ids show an ad with PickImageAdCallback and the my
     * video id uses MyVideoAdCallback, each asking isAdReadyFor with its own argument pair. When
     * shouldShow is false it returns early, and pendingClickId keeps its value until the next tap.
     */
    @Override
    protected void onStoragePermissionResult(boolean shouldShow) {
        if (!shouldShow) {
            return;
        }
        switch (pendingClickId) {
            case R.id.ll_video_maker:
            case R.id.button_video_maker:
                showAdIfAllowed(new PickImageAdCallback(this), isAdReadyFor(120, 5));
                break;

            case R.id.ll_my_video:
                showAdIfAllowed(new MyVideoAdCallback(this), isAdReadyFor(100, 3));
                break;
        }
        // Reset so a later result cannot replay this tap.
        pendingClickId = 0;
    }

    // Restarts the shake animation on the ad image
    private final Runnable restartShakeTask = new Runnable() {
        @Override
        public void run() {
            if (adImageView != null && shakeAnimation != null) {
                try {
                    // Each start begins a new repeat cycle that onAnimationRepeat counts.
                    adImageView.startAnimation(shakeAnimation);
                } catch (Throwable e) {
                }
            }
        }
    };
}
