/*
 * Lets the user pick a start and end point in an audio clip with a TrimView, and keeps the start,
 * end, length and position labels in step as the handles move. When a TrimListener is set, play,
 * pause and range changes go to it, and progress comes back through updateProgress. With no
 * listener, the dialog's own AudioPlayer plays the file, and a Handler-driven ticker refreshes the
 * position and stops at the end handle. durationMs is shared by every "position/total" label; it
 * comes from the fragment arguments or from the prepared player. Dismissal pauses playback in both
 * modes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.fragment.app.DialogFragment;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.TrimView;

/**
 * The trim dialog in two forms. Made with a path, it plays the file itself and the subclass's
 * confirm() takes the range in ms. Made by newInstance and shown as a fragment, its listener plays
 * the audio and hears the range in seconds.
 */
public class AudioTrimDialog extends DialogFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, TrimView.TrimListener {
    /**
     * When a listener is set, play and pause requests go to it instead of the dialog's own player.
     */
    public interface TrimListener {
        /**
         * startSec and endSec are the TrimView values divided by 1000, so 2500 and 8000 arrive as
         * 2.5 and 8.0. seek is true when the start handle moved.
         */
        void onRangeChanged(float startSec, float endSec, boolean seek);

        void onTrimConfirmed();

        /**
         * dismiss is true only on the dismissal path (pausePlayback). It is false for the pause
         * button and when playback reaches the end handle.
         */
        void onPlayStateChanged(boolean playing, boolean dismiss);

        void onDismiss();
    }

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
    private AudioPlayer player;
    private TrimListener listener;
    /**
     * Clip length in ms. It is 0 until it is set from the "duration" argument (seconds × 1000) or
     * from player.getDuration() in onPrepared.
     */
    private int durationMs;
    private final Handler handler = new Handler();
    /**
     * While the position is below the end handle, or the end value is negative, the ticker updates
     * the label and reposts itself 300 ms later. Once the position reaches the end, it shows the
     * start time, seeks back to the start and stops, so the next play resumes from the start
     * handle. Any exception is swallowed, which also ends the polling because nothing is reposted.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                int position = player.getCurrentPosition();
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

    public AudioTrimDialog() {
    }

    /**
     * Standalone form: builds the views, titles the dialog with the file name and starts loading
     * the file. The labels and trim range show the real length only after onPrepared runs.
     */
    protected AudioTrimDialog(Context context, String path, long durationMs) {
        createViews(context, durationMs);
        title = PathHelper.getFileName(path);
        player = new AudioPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.load(path, false, false);
    }

    /**
     * Only the name and a whole-second duration go into the arguments, so they outlive fragment
     * re-creation. The views are built later, in onCreateDialog.
     */
    public static AudioTrimDialog newInstance(String name, int durationSec) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("duration", durationSec);
        AudioTrimDialog dialog = new AudioTrimDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any method that touches the views, because those fields are null until it
     * runs. The duration passed in only fills the text_video label; showDuration sets the TrimView
     * range.
     */
    private void createViews(Context context, long durationMs) {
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
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument is in seconds and is converted to ms, so 90 becomes 90000. It is widened to
        // long here for the label.
        createViews(requireContext(), requireArguments().getInt("duration") * 1000L);
        title = requireArguments().getString("name");
        durationMs = requireArguments().getInt("duration") * 1000;
        showDuration();
        return createDialog();
    }

    /** The playing position of the listener's audio. */
    public void updateProgress(int sec) {
        // Takes seconds and shows them against the ms total. For example, sec 12 with durationMs
        // 90000 formats 12000 against 90000.
        audioText.setText(TimeFormatter.format(sec * 1000) + "/" + TimeFormatter.format(durationMs));
    }

    public void showPaused() {
        showPlayButton();
    }

    /**
     * Errors are swallowed, so a call made before the views exist does nothing.
     */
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

    /**
     * Fires when a drag finishes. In standalone mode nothing happens here; the range is read later
     * through getStartTime and getEndTime.
     */
    @Override
    public void onTrimEnd(float startProgress, float endProgress, boolean startChanged) {
        if (listener != null) {
            listener.onRangeChanged(startProgress / 1000f, endProgress / 1000f, startChanged);
        }
    }

    /**
     * Moving a handle updates the labels the same way as starting a drag does.
     */
    @Override
    public void onTrimMove(View view, int state, int action, float offset, boolean startChanged) {
        onTrimStart(view, state, action, offset, startChanged);
    }

    @Override
    public void onTrimStart(View view, int state, int action, float offset, boolean startChanged) {
        try {
            // offset is the dragged handle's time, in the same units as durationMs. Moving start
            // to 3000 with end at 10000 gives a length of 7000; moving end to 10000 with start at
            // 3000 gives the same 7000.
            int duration = (int) offset;
            int endOffset;
            if (startChanged) {
                endOffset = (int) (trimView.getDurationEnd() - offset);
                startText.setText(TimeFormatter.format(duration));
                // Only the start handle seeks, so playback follows the start. The player exists
                // only in standalone mode.
                if (player != null) {
                    player.seekTo(duration);
                }
            } else {
                endOffset = (int) (offset - trimView.getDurationStart());
                endText.setText(TimeFormatter.format(duration));
            }
            positionText.setText(TimeFormatter.format(endOffset));
            // While playing, the ticker owns the position label, so dragging the end handle leaves
            // that label alone. Dragging the start handle overwrites it because the player was
            // just seeked there.
            if (startChanged || player == null || !player.isPlaying()) {
                audioText.setText(TimeFormatter.format(duration) + "/" + TimeFormatter.format(durationMs));
            }
        } catch (Throwable e) {
        }
    }

    public int getDuration() {
        return durationMs;
    }

    /**
     * Before the views exist, the range is the whole clip: start 0 and end durationMs.
     */
    public int getEndTime() {
        return trimView != null ? (int) trimView.getDurationEnd() : durationMs;
    }

    public String getPath() {
        return player != null ? player.getPath() : null;
    }

    public int getStartTime() {
        return trimView != null ? (int) trimView.getDurationStart() : 0;
    }

    /**
     * Used by the pause button and by the ticker at the end of the range. It removes the pending
     * tick first so no queued run restarts the label updates, then pauses, either directly or
     * through the listener.
     */
    public void stopPlayback() {
        handler.removeCallbacks(progressTicker);
        if (listener != null) {
            listener.onPlayStateChanged(false, false);
        } else if (player != null) {
            player.pause();
        }
        showPlayButton();
    }

    /**
     * Dismissal path: unlike stopPlayback, it reports dismiss=true, then calls onDismiss, and
     * leaves the buttons unchanged.
     */
    public void pausePlayback() {
        handler.removeCallbacks(progressTicker);
        if (listener != null) {
            listener.onPlayStateChanged(false, true);
            listener.onDismiss();
        } else if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pause:
                stopPlayback();
                return;
            case R.id.img_play:
                // Dropping any pending tick before starting keeps repeated taps from running two
                // tickers at once.
                handler.removeCallbacks(progressTicker);
                if (listener != null) {
                    listener.onPlayStateChanged(true, false);
                } else if (player != null) {
                    // The posted tick runs after this click handler returns, by which time play()
                    // has been called.
                    handler.post(progressTicker);
                    player.play();
                }
                showPauseButton();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A length of 0 or less is routed to onError instead of being shown.
        durationMs = player.getDuration();
        if (durationMs <= 0) {
            onError(mp, 0, 0);
            return;
        }
        showDuration();
    }

    /**
     * Shows the position as 00:00, puts the full length in both the end and length labels, and
     * sizes the TrimView to durationMs with its end handle at the clip's end.
     */
    private void showDuration() {
        audioText.setText("00:00" + "/" + TimeFormatter.format(durationMs));
        endText.setText(TimeFormatter.format(durationMs));
        positionText.setText(TimeFormatter.format(durationMs));
        trimView.setDuration(durationMs);
        trimView.setDurationEnd(durationMs);
    }

    public void showDialog() {
        createDialog().show();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. OK goes to the listener's
     * onTrimConfirmed, or to confirm() in standalone mode. Exit has no handler of its own, and the
     * dismiss listener pauses playback whichever way the dialog closes.
     */
    private WeakAlertDialog createDialog() {
        return new WeakAlertDialog.Builder(context).setCancelable(false).setTitle(title).setView(rootView).setNegativeButton(R.string.dialog_button_exit, null).setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onTrimConfirmed();
                } else {
                    confirm();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pausePlayback();
            }
        }).create();
    }

    // A fragment's dialog tells its dismissal here, not to the builder's listener.
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        pausePlayback();
    }

    public void confirm() {
        throw null;
    }
}
