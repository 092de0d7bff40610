package com.aldaren.videomakerpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.MyVideoTabView;

/**
 * My videos: the saved videos of the output folder. Opened from the main menu, and with
 * "from_notify" from the save notification, which lists the folder again.
 */
public class ActivityMyVideo extends SuperActivity {
    private MyVideoTabView tabView;

    /** The system's delete prompt (Android 11+); a yes removes the video's row. */
    public final ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    tabView.deletePendingItem();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar(findViewById(R.id.toolbar));
        showTabView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("from_notify", false)) {
            showTabView();
        }
    }

    private void showTabView() {
        ViewGroup content = findViewById(R.id.content_view);
        content.removeAllViews();
        content.addView(tabView = new MyVideoTabView(this));
    }
}
