/*
 * Static builders turn paths and times into ffmpeg argument arrays for trimming, concatenating,
 * and muxing a video with a separate audio track. Each builder joins its pieces with '|' and then
 * splits them, so no argument may contain '|'. Whether the mux copies the audio or resamples it
 * depends on a device pattern held in a static field. onCreate replaces that field from
 * preferences, so commands built before any such activity is created use the built-in list. The
 * class also shows a promo dialog whose OK button may open a link from the promo config.
 */
package com.aldaren.videomakerpro.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.WeakAlertDialog;

import com.aldaren.videomakerpro.R;

import unnamed.AppUtil;
import unnamed.PrefsStore;
import unnamed.PromoAction;
import unnamed.PromoInfo;
import unnamed.TimeFormatter;

public class FFmpegActivity extends InAppBillingActivity {

    /**
     * Comma-separated regex alternatives, tested against the lower-cased manufacturer and model;
     * the field is shared by all instances.
     */
    public static String asyncDevicePattern = "htc,pantech,acer,xiaomi,huawei,oppo,itel,vivo,panasonic,sony,mobiistar,sc7727s,msm8216,sm-f330,sm-a750,sm-c710,sm-g(.*),sm-j(.*),a37f(.*)";

    /**
     * Arguments are joined with '|' and then split, so path and output must not contain '|'. The
     * end is passed as the -to timestamp, not as a length.
     */
    public static String[] buildTrimCopyCommand(String path, int from, int end, String output) {
        StringBuilder command = new StringBuilder();
        command.append("-i|");
        command.append(path);
        command.append("|-ss|");
        command.append(TimeFormatter.formatTime(from));
        command.append("|-to|");
        command.append(TimeFormatter.formatTime(end));
        command.append("|-c|copy");
        command.append("|-y|");
        command.append(output);
        finishCommand(command);
        // Example result: -i, path, -ss, start, -to, end, -c, copy, -y, output; the streams are
        // copied without re-encoding.
        return command.toString().split("\\|");
    }

    public static String[] buildTrimTranscodeCommand(String path, int from, int end, String output) {
        StringBuilder command = new StringBuilder();
        command.append("-i|");
        command.append(path);
        command.append("|-ss|");
        command.append(TimeFormatter.formatTime(from));
        command.append("|-to|");
        command.append(TimeFormatter.formatTime(end));
        // No -c copy here, so the streams are re-encoded, with audio forced to two channels at
        // 128k and 44100 Hz and the fastest preset.
        command.append("|-ac|2|-ab|128k|-ar|44100|-preset|ultrafast");
        command.append("|-y|");
        command.append(output);
        finishCommand(command);
        return command.toString().split("\\|");
    }

    public static String[] buildConcatCommand(String path, int duration, String output) {
        StringBuilder command = new StringBuilder();
        // The input is a list file read by ffmpeg's concat demuxer; -safe 0 lets that list name
        // any path.
        command.append("-f|concat|-safe|0|-i|");
        command.append(path);
        command.append("|-c|copy|-t|");
        // A plain number, which ffmpeg's -t reads as seconds.
        command.append(duration);
        command.append("|");
        command.append(output);
        command.append("|-y");
        finishCommand(command);
        return command.toString().split("\\|");
    }

    /**
     * shortest adds -shortest, so the output ends with the shorter input. On matching devices the
     * video is copied and the audio is resampled rather than copied.
     */
    public static String[] buildMergeCommand(String video, String audio, boolean shortest, String output) {
        StringBuilder command = new StringBuilder();
        command.append("-i|");
        command.append(video);
        command.append("|-i|");
        command.append(audio);
        if (isAsyncDevice()) {
            // Video comes from input 0 and is copied; audio comes from input 1 and goes through
            // the aresample filter instead of being copied.
            command.append("|-map|0:v|-map|1:a|-c:v|copy|-af|aresample=async=1:min_hard_comp=0.100000:first_pts=0|");
        } else {
            // Example with shortest false: -i, video, -i, audio, -map, 0:v, -map, 1:a, -c, copy,
            // output, -y.
            command.append("|-map|0:v|-map|1:a|-c|copy|");
        }
        command.append(shortest ? "-shortest|" : "");
        command.append(output);
        command.append("|-y");
        finishCommand(command);
        return command.toString().split("\\|");
    }

    private static boolean isAsyncDevice() {
        // True when either the manufacturer or the model matches.
        return matchesAsyncPattern(Build.MANUFACTURER) || matchesAsyncPattern(Build.MODEL);
    }

    private static boolean matchesAsyncPattern(String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(asyncDevicePattern)) {
            try {
                // Commas become '|' and String.matches must cover the whole text, so 'sm-g(.*)'
                // accepts a model 'sm-gx', while a plain entry must equal the text exactly; a
                // malformed pattern from preferences counts as no match.
                return text.toLowerCase().matches(asyncDevicePattern.replace(",", "|"));
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value wins, with the current pattern as the default; the field is static, so
        // this applies to every later merge command.
        asyncDevicePattern = PrefsStore.getString(this, "FFMPEG_ASYNC", asyncDevicePattern);
    }

    @Override
    public void showPromoDialog() {
        new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.navigation_text_photo_editor)
                .setMessage(R.string.dialog_message_promo_app)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing config or action falls back to a default PromoAction, and the
                        // link opens only when that action is enabled; the exit button just
                        // dismisses the dialog.
                        PromoInfo config = ActivityMainMenu.loadConfigForced(FFmpegActivity.this);
                        PromoAction promo = config != null ? config.getAction() : null;
                        if (promo == null) promo = new PromoAction();
                        if (promo.isEnabled()) {
                            AppUtil.openLink(FFmpegActivity.this, promo.getUrl());
                        }
                    }
                }).show();
    }

    // Hook applied to every command before it is split; currently leaves it unchanged
    private static void finishCommand(StringBuilder command) {
    }
}
