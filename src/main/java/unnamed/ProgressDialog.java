/*
 * Provides a progress dialog in two styles: a spinner with a message (the default), or, with
 * STYLE_HORIZONTAL, a bar with count and percent labels. Until onCreate inflates the layout,
 * progressBar is null and the setters only store their values. onCreate then applies each stored
 * value to the new bar. In the horizontal style, each change calls scheduleUpdate. That posts
 * message 0 to a Handler, which rewrites both labels from the bar's current values.
 * setProgressStyle must therefore be called before the dialog is created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldaren.videomakerpro.R;

import java.text.NumberFormat;

public class ProgressDialog extends AlertDialog {
    /**
     * Any style value other than 1 behaves as the spinner.
     */
    public static final int STYLE_HORIZONTAL = 1;
    private static final int STYLE_SPINNER = 0;
    /**
     * Stays null until onCreate; the setters use this null check to decide between applying a
     * value and storing it.
     */
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * Like progressPercent, only set in the horizontal layout; the handler is the only code that
     * writes to them.
     */
    private TextView progressNumber;

    /**
     * 最大进度数量.
     */
    private int maxValue;

    /**
     * 当前进度的数值.
     */
    private int progressValueSum;


    /**
     * 第二进度条的数值.
     */
    private int secondaryProgressValue;

    /**
     * 等待进度条的数值.
     */
    private int waitingProgressValue;

    /**
     * 等待第二进度条的增量.
     */
    private int waitingSecondaryProgressValue;

    /**
     * Values stored by setters called before the views exist, applied once in onCreate.
     */
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private CharSequence messageContent;
    private boolean isIndeterminate;

    /**
     * True between onStart and onStop; only setProgress reads it.
     */
    private boolean hasStarted;
    /**
     * Created only in the horizontal style; while it is null, scheduleUpdate does nothing.
     */
    private Handler handler;
    private int style;
    private TextView progressPercent;
    private String progressNumberFormat;
    private NumberFormat percentFormat;

    public ProgressDialog(Context context) {
        super(context);
        this.style = STYLE_SPINNER;
        initFormats();
    }

    /**
     * 进度条显示百分比和数字.
     */
    private void initFormats() {
        // With progress 30 and max 120, this gives "30/120".
        progressNumberFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        // Whole percentages only, in the default locale's style: a share of 0.456 prints as 46%.
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * 更新进度
     */
    private void scheduleUpdate() {
        if (style != STYLE_HORIZONTAL) {
            return;
        }
        // A message already queued will read the bar's latest values when it runs, so a burst of
        // changes causes only one label refresh.
        if (null != handler && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 进度条增量增值.
     *
     * @param diff 增量.
     */
    public void incrementProgressBy(int diff) {
        if (null != progressBar) {
            progressBar.incrementProgressBy(diff);
            scheduleUpdate();
        } else {
            // Increments made before onCreate add up here and are applied to the bar in one step.
            waitingProgressValue += diff;
        }
    }


    /**
     * 堆积第二条数值.
     *
     * @param diff 增量值.
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (null != progressBar) {
            progressBar.incrementSecondaryProgressBy(diff);
            scheduleUpdate();
        } else {
            waitingSecondaryProgressValue += diff;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView;
        if (style != STYLE_HORIZONTAL) {
            contentView = inflater.inflate(R.layout.progress_dialog, null);
            this.progressBar = contentView.findViewById(R.id.progress);
            this.messageView = contentView.findViewById(R.id.message);
        } else {
            // The no-argument Handler attaches to the Looper of the thread running onCreate, so
            // label updates run on that thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Reads the bar when the message is handled, not when it was sent. With
                    // progress 30 and max 120, the labels show "30/120" and a bold "25%".
                    final int progress = progressBar.getProgress();
                    final int max = progressBar.getMax();
                    String format = progressNumberFormat;
                    if (format != null) {
                        progressNumber.setText(String.format(format, progress, max));
                    } else {
                        progressNumber.setText("");
                    }
                    if (percentFormat != null) {
                        double share = (double) progress / (double) max;
                        String objStr = percentFormat.format(share);
                        SpannableString spannable = new SpannableString(objStr);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressPercent.setText(spannable);


                    } else {
                        progressPercent.setText("");
                    }
                }
            };
            // The horizontal layout supplies the bar and both labels; its message goes through the
            // AlertDialog's own message area.
            contentView = inflater.inflate(R.layout.alert_dialog_progress, null);
            this.progressBar = contentView.findViewById(R.id.progress);
            this.progressNumber = contentView.findViewById(R.id.progress_number);
            this.progressPercent = contentView.findViewById(R.id.progress_percent);
        }
        setView(contentView);
        // Max is applied before progress because ProgressBar clamps progress to its max. With
        // stored max 500 and progress 300, setting progress first against the default max of 100
        // would keep only 100.
        if (maxValue > 0) {
            setMax(maxValue);
        }

        if (progressValueSum > 0) {
            // Sets the bar directly because setProgress() would only store the value again:
            // hasStarted is still false before onStart.
            progressBar.setProgress(progressValueSum);
        }

        if (secondaryProgressValue > 0) {
            setSecondaryProgress(secondaryProgressValue);
        }


        // progressBar is now set, so this goes to the bar rather than adding to the stored value
        // again. Increments add on top of the absolute progress set above. Values of zero or below
        // that were stored are dropped.
        if (waitingProgressValue > 0) {
            incrementProgressBy(waitingProgressValue);
        }

        if (waitingSecondaryProgressValue > 0) {
            incrementSecondaryProgressBy(waitingSecondaryProgressValue);
        }

        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (messageContent != null) {
            setMessage(messageContent);
        }
        // Always applied, so the bar ends up determinate unless setIndeterminate(true) was called
        // earlier.
        setIndeterminate(isIndeterminate);
        // Fills the horizontal labels once with the starting values.
        scheduleUpdate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Enables setProgress to write straight to the bar.
        hasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, setProgress only stores its value, and onCreate does not run again to apply
        // it.
        hasStarted = false;
    }

    /**
     * 设置是否设定进度.
     *
     * @param indeterminate true为不确定进度，false为确定进度.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminate(indeterminate);
        } else {
            this.isIndeterminate = indeterminate;
        }
    }

    /**
     * 设置不确定进度的图像.
     *
     * @param d 图像.
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    /**
     * 设置最大值.
     *
     * @param max 最大值.
     */
    public void setMax(int max) {
        if (this.progressBar != null) {
            this.progressBar.setMax(max);
            scheduleUpdate();
        } else {
            this.maxValue = max;
        }
    }

    /**
     * 设置当前描述.
     *
     * @param message 描述.
     */
    @Override
    public void setMessage(CharSequence message) {
        if (this.progressBar != null) {

            // The horizontal style shows the message in the AlertDialog's own message area; the
            // spinner layout has its own message view.
            if (style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            this.messageContent = message;
        }
    }

    /**
     * 设置当前进度.
     *
     * @param progress 进度值.
     */
    public void setProgress(int progress) {
        // Unlike the other setters, this one waits for onStart rather than for the bar. Values set
        // before then, or after onStop, are only stored, and stored values are applied only in
        // onCreate, which sets them on the bar directly since it runs before onStart.
        if (this.hasStarted) {
            this.progressBar.setProgress(progress);
            scheduleUpdate();
        } else {
            this.progressValueSum = progress;
        }
    }

    /**
     * 设置进度条样式.
     *
     * @param d 样式图像.
     */
    public void setProgressDrawable(Drawable d) {
        if (this.progressBar != null) {
            this.progressBar.setProgressDrawable(d);
        } else {
            this.progressDrawable = d;
        }
    }

    /**
     * 设置进度条显示效果.
     *
     * @param style 效果类型.
     */
    public void setProgressStyle(int style) {
        // Read by onCreate to choose the layout and handler. scheduleUpdate and setMessage also
        // read it on every call, so changing it after creation leaves those out of step with the
        // inflated views.
        this.style = style;
    }

    /**
     * 设置第二进度条参数值.
     *
     * @param secondaryProgress 参数值.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (this.progressBar != null) {
            this.progressBar.setSecondaryProgress(secondaryProgress);
            // Like the other bar setters, this refreshes the labels only in the horizontal style.
            scheduleUpdate();
        } else {
            this.secondaryProgressValue = secondaryProgress;
        }
    }
}
