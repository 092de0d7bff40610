package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaren.videomakerpro.R;

/**
 * Stand-in for UniversalMediaController (not served): play/pause and fullscreen buttons for its
 * video, and an error view (the app's R.id.error_layout) shown when the video cannot play.
 */
public class UniversalMediaController extends LinearLayout {
    private final TextView errorView;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No layout is inflated here: two plain buttons and a text view, with no seek bar, time
        // labels or title, which the library's controller shows.
        Button play = new Button(context);
        Button fullscreen = new Button(context);
        play.setText("Play / Pause");
        fullscreen.setText("Full screen");
        errorView = new TextView(context);
        errorView.setId(R.id.error_layout);
        errorView.setText("Cannot play here: open in a player");
        errorView.setVisibility(GONE);
        addView(play);
        addView(fullscreen);
        addView(errorView);
        play.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        fullscreen.setOnClickListener(v -> videoView.setFullscreen(!videoView.isFullscreen()));
    }

    public void setOnErrorViewClick(View.OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    void attach(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    boolean showError() {
        errorView.setVisibility(VISIBLE);
        return true;
    }
}
