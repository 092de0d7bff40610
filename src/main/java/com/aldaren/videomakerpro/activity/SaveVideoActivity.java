package com.aldaren.videomakerpro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aldaren.videomakerpro.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import unnamed.TaskExecutor;
import unnamed.TransitionSettings;

/**
 * Screen that encodes the frames of videoProcessor into an MP4, merges audio from inputPath when
 * that file exists, then offers the result for sharing.
 */
public class SaveVideoActivity extends FFmpegActivity
{
    /**
     * Set only by the exit confirmation. EncodeTask checks it before each frame, and
     * EncodeProgressListener uses it to cancel the FFmpeg run.
     */
    boolean           isCancelled;
    /**
     * While true, both back and toolbar navigation ask for confirmation instead of leaving the
     * screen.
     */
    boolean           isSaving;
    ArcProgress       progressView;

    /**
     * Path of the input file loaded from the Intent.
     */
    String                           inputPath;
    final TransitionSettings          videoProcessor = TransitionSettings.getInstance();
    /**
     * Used as both width and height, so the output is always square. It defaults to 720 when the
     * extra or the Intent is missing.
     */
    int                              resolution;
    private final View.OnClickListener navigationListener = v -> onNavigationClick(v);

    // Start the task of encoding the video (and merging audio if needed)
    private void startEncoding() {
        // Start the background task
        TaskExecutor.getInstance().execute(new EncodeTask(this));
    }

    /**
     * Toolbar navigation follows the same rule as onBackPressed: it asks for confirmation first
     * while saving.
     */
    private void onNavigationClick(View v) {
        if (isSaving) {
            // Confirm process exit
            showExitDialog();
            return;
        }
        // No save in progress
        showInterstitial();
    }

    private void onSaveErrorOk(WeakAlertDialog dialog, View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.btn_ok) {
            // Close dialog for writing output error.
            WeakAlertDialog.dismiss(dialog);
            showInterstitial();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // User opted to exit the process
        isCancelled = true;
        showInterstitial();
    }

    private void onSavedDialogOk(WeakAlertDialog dialog, String outputPath, View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.btn_ok) {
            WeakAlertDialog.dismiss(dialog);
            // Open the share screen once the ad step is done
            showAdIfAllowed(new ShareAdListener(this, outputPath), isAdReadyFor(100, 3));
        }
    }

    /**
     * Dialog indicating that an error occurred while writing output to storage.
     */
    final void showSaveErrorDialog() {
        // Reuses the success layout, then swaps the icon, title and text for the error versions.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_video_saved_view, null);
        ImageView imgIcon = contentView.findViewById(R.id.img_icon);
        TextView  tvTitle = contentView.findViewById(R.id.tv_title);
        TextView  tvDesc  = contentView.findViewById(R.id.tv_desc);

        imgIcon.setImageResource(R.drawable.ic_saved_error);
        tvTitle.setText(R.string.dialog_title_error);
        tvDesc.setText(R.string.dialog_message_save_error);

        // Not cancelable, so the dialog can only be closed through the OK button.
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setView(contentView)
                .create();

        // OK button closes the dialog
        View.OnClickListener clickCallback = v -> onSaveErrorOk(dialog, v);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(clickCallback);
        dialog.show();
    }

    // Confirmation dialog for abort order
    private void showExitDialog() {
        // Message and title about process
        String warning = getString(R.string.dialog_message_process_save_video) + ". " + getString(R.string.ap_label_content_exit_app);
        // Display the dialog to confirm process exit
        new WeakAlertDialog.Builder(this)
                .setTitle(R.string.ap_label_exit_app)
                .setMessage(warning)
                .setNegativeButton(R.string.ap_label_exit_app_yes, (dialog, which) -> onExitConfirmed(dialog, which))
                .setPositiveButton(R.string.ap_label_exit_app_no, null)
                .show();
    }

    /**
     * Dialog indicating that the video has been saved successfully.
     */
    final void showSavedDialog(String outputPath)
    {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_video_saved_view, null);

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setView(contentView)
                .create();

        // OK button closes the dialog and continues to sharing
        View.OnClickListener clickCallback = v -> onSavedDialogOk(dialog, outputPath, v);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(clickCallback);
        dialog.show();
    }

    /**
     * Mở trang Chia sẻ. Chờ xem quảng cáo xong cho người dùng rồi mới mở
     * @param path Đường dẫn video
     */
    final void openShare(String path) {
        // Display video share activity
        Intent intent = new Intent(this, ActivityShare.class);
        intent.putExtra("path", path);
        // Request code 1005 identifies the result returned from the share screen.
        startActivityForResult(intent, 1005);
    }

    @Override
    public void onBackPressed() {
        if (isSaving) {
            // Show exit dialog confirmation
            showExitDialog();
        } else {
            // Default action (exit)
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout
        setContentView(R.layout.activity_save_video);
        // Get the progress view
        progressView = findViewById(R.id.arc_progress);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Use the toolbar as the action bar
        setSupportActionBar(toolbar);
        // Display exit button on AppBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.dialog_message_process_save_video);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(navigationListener);

        // A missing Intent leaves inputPath null, which means no audio merge, and keeps resolution
        // at 720.
        Intent intent = getIntent();
        // Nhận tên tệp đầu vào từ Intent
        inputPath = intent != null ? intent.getStringExtra("KEY_FILE_PATH") : null;
        // Output video size
        resolution = intent != null ? intent.getIntExtra("KEY_INDEX", 720) : 720;
        // Start encoding
        startEncoding();
    }
}
