package com.aldaren.videomakerpro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppOpenAdActivity;
import androidx.appcompat.app.WeakAlertDialog;

import com.aldaren.videomakerpro.R;

import org.json.JSONObject;

import unnamed.AdUnitIds;
import unnamed.AppConfigLoader;
import unnamed.AppLinkItem;
import unnamed.AppUtil;
import unnamed.EmailHelper;
import unnamed.RemoteConfig;
import unnamed.ScreenLogger;
import unnamed.StringUtils;

/**
 * Base activity with shared helpers: rating and feedback dialogs, app-link handling, and copying
 * the FFMPEG_ASYNC remote value into FFmpegActivity.
 */
public class SuperActivity extends AppOpenAdActivity
{
    private float           ratingValue;

    // Get the configuration JSON of the application
    @Override
    public JSONObject loadAppConfig(Context context) {
        return AppConfigLoader.load(context);
    }

    /**
     * @return the screen width divided by the given value
     */
    public int getScreenWidthDivided(int divided) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        // Integer division. Example: a width of 1080 px divided by 3 gives 360. A divisor of 0
        // throws ArithmeticException.
        return metrics.widthPixels/divided;
    }

    // Parse an HTML string
    protected Spanned fromHtml(String source) {
        return StringUtils.fromHtml(source);
    }

    // Open the link of the given item
    public void openAppLink(final AppLinkItem model) {
        handleAppLink(model, true);
    }

    // Set the color of the negative button once the dialog is shown
    @Override
    public void setNegativeButtonColor(AlertDialog dialog, final int buttonNegativeColor) {
        // The negative button can only be fetched once the dialog is shown, so the colour is
        // applied in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                TextView button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    button.setTextColor(buttonNegativeColor);
                }
            }
        });
    }

    public void handleAppLink(final AppLinkItem model, final boolean forcePlayStore) {
        if (model != null) {
            // Items without a package name are ignored entirely, even when they carry a link.
            if (!TextUtils.isEmpty(model.getPackageName())) {
                AppUtil.recordClick(this, model.getPackageName());
                // Market links open the store page of the package
                if (!TextUtils.isEmpty(model.getLink()) && model.getLink().startsWith("market://")) {
                    AppUtil.openMarket(this, model.getPackageName());
                    return;
                }
                AppUtil.openLink(this, model.getLink());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Log access
        ScreenLogger.log(this, getClass());
        super.onResume();
    }

    /**
     * Email support
     */
    protected void sendFeedback() {
        // An empty feedbackEmail falls back to the AP_FEEDBACK string resource.
        String addressMail = TextUtils.isEmpty(AdUnitIds.feedbackEmail) ? getString(R.string.AP_FEEDBACK) : AdUnitIds.feedbackEmail;
        String subject = EmailHelper.buildSubject(this, getString(R.string.app_name));
        // Open the email app
        EmailHelper.send(this, addressMail, subject);
    }

    /**
     * Rating popup
     * @param finishOnExit finish the activity when the exit button is pressed
     */
    public void showRateDialog(final boolean finishOnExit) {
        // Default star rating
        ratingValue = 0.0f;
        // Layout
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_layout_rate_view, null);

        RatingBar ratingBar = contentView.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Only changes made by the user are kept. ratingValue is reset to 0 each time
                    // the dialog opens.
                    ratingValue = rating;
                }
            }
        });
        // Dialog
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setView(contentView)
                .create();
        // Detect On Click
        View.OnClickListener clickCallback = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int buttonId = view.getId();
                if (buttonId == R.id.btn_exit) {
                    // Exit is the only button that dismisses the dialog, and OK leaves it open.
                    WeakAlertDialog.dismiss(dialog);
                    if (finishOnExit) {
                        finish();
                    }
                }
                else if (buttonId == R.id.btn_ok) {
                    // If the rating is less than 4, the feedback mail will appear.
                    if (ratingValue > 0 && ratingValue < 4) {
                        sendFeedback();
                        return;
                    }
                    AppUtil.openMarket(SuperActivity.this, getPackageName());
                }
            }
        };
        // Attach the listeners and show the dialog
        contentView.findViewById(R.id.btn_exit).setOnClickListener(clickCallback);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(clickCallback);
        dialog.show();
    }

    @Override
    protected void onAppConfigLoaded(RemoteConfig value) {
        super.onAppConfigLoaded(value);
        // Update ASYNC Processing mode
        FFmpegActivity.asyncDevicePattern = value.getValue("FFMPEG_ASYNC", FFmpegActivity.asyncDevicePattern);
    }

    /**
     * Request to exit the application.
     * Calls closeOnExitRequest when canExitAtOnce allows it, otherwise shows the rating screen.
     */
    public void onExitRequested() {
        if (canExitAtOnce()) {
            closeOnExitRequest();
            return;
        }
        // Show rate popup (and exit app when done)
        showRateDialog(true);
    }

    @Override
    protected boolean shouldLoadAppConfig() {
        return true;
    }
}
