package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.TrimView;

public class AudioTrimDialog implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, TrimView.OnTrimListener {
    private Context context;
    private View rootView;
    private View pauseButton;
    private View playButton;
    private TextView positionText;
    private TextView startText;
    private TextView endText;
    private TrimView trimView;
    private TextView audioText;
    private String title;
    private final AudioPlayer player = new AudioPlayer();
    private int durationMs;
    private final Handler handler = new Handler();
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                int position = player.getPosition();
                int stopPosition = (int) trimView.getDurationEnd();
                if (stopPosition < 0 || position < stopPosition) {
                    audioText.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(durationMs));
                    handler.postDelayed(this, 300);
                    return;
                }
                int startPosition = (int) trimView.getDurationStart();
                audioText.setText(TimeFormatter.format(startPosition) + "/" + TimeFormatter.format(durationMs));
                player.seekTo(startPosition);
                stopPlayback();
            } catch (Throwable e) {
            }
        }
    };

    protected AudioTrimDialog(Context context, String path, long durationMs) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_trim_audio, null, false);
        playButton = rootView.findViewById(R.id.img_play);
        pauseButton = rootView.findViewById(R.id.img_pause);
        startText = (TextView) rootView.findViewById(R.id.text_start);
        positionText = (TextView) rootView.findViewById(R.id.text_position);
        endText = (TextView) rootView.findViewById(R.id.text_end);
        trimView = (TrimView) rootView.findViewById(R.id.trim_view);
        trimView.setOnTrimListener(this);
        audioText = (TextView) rootView.findViewById(R.id.text_audio);
        ((TextView) rootView.findViewById(R.id.text_video)).setText(TimeFormatter.format(durationMs));
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        title = PathHelper.getFileName(path);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.load(path, false, false);
    }

    private void showPauseButton() {
        try {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
        }
    }

    private void showPlayButton() {
        try {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onTrimEnd(float startProgress, float endProgress, boolean startChanged) {
    }

    @Override
    public void onTrimMove(View view, int state, int action, float offset, boolean startChanged) {
        onTrimStart(view, state, action, offset, startChanged);
    }

    @Override
    public void onTrimStart(View view, int state, int action, float offset, boolean startChanged) {
        try {
            int duration = (int) offset;
            int endOffset;
            if (startChanged) {
                endOffset = (int) (trimView.getDurationEnd() - offset);
                startText.setText(TimeFormatter.format(duration));
                player.seekTo(duration);
            } else {
                endOffset = (int) (offset - trimView.getDurationStart());
                endText.setText(TimeFormatter.format(duration));
            }
            positionText.setText(TimeFormatter.format(endOffset));
            if (startChanged || !player.isPlaying()) {
                audioText.setText(TimeFormatter.format(duration) + "/" + TimeFormatter.format(durationMs));
            }
        } catch (Throwable e) {
        }
    }

    public int getDuration2() {
        return durationMs;
    }

    public int getEndTime() {
        return trimView != null ? (int) trimView.getDurationEnd() : durationMs;
    }

    public String getPath() {
        return player.getPath();
    }

    public int getStartTime() {
        return trimView != null ? (int) trimView.getDurationStart() : 0;
    }

    public void stopPlayback() {
        handler.removeCallbacks(progressTicker);
        player.stop();
        showPlayButton();
    }

    public void pausePlayback() {
        handler.removeCallbacks(progressTicker);
        player.pause();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pause:
                stopPlayback();
                return;
            case R.id.img_play:
                handler.removeCallbacks(progressTicker);
                handler.post(progressTicker);
                player.play();
                showPauseButton();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int what2) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        durationMs = player.getDuration();
        if (durationMs <= 0) {
            onError(mp, 0, 0);
            return;
        }
        audioText.setText("00:00" + "/" + TimeFormatter.format(durationMs));
        endText.setText(TimeFormatter.format(durationMs));
        positionText.setText(TimeFormatter.format(durationMs));
        trimView.setDuration(durationMs);
        trimView.setDurationEnd(durationMs);
    }

    public void showDialog() {
        new WeakAlertDialog.Builder(context).setCancelable(false).setTitle(title).setView(rootView).setNegativeButton(R.string.dialog_button_exit, null).setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pausePlayback();
            }
        }).show();
    }

    public void confirm() {
        throw null;
    }
}
