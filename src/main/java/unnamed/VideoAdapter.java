package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The media picker's video grid: a frame of each video with its length.
 */
public class VideoAdapter extends PhotoGridAdapter {
    /**
     * Extends the photo grid by adding a duration label to each cell.
     */
    public VideoAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context, glide, options);
    }

    @Override
    protected void bindFile(View cell, MediaFile file) {
        // The parent binds the cell first, so the label is set on top of its work.
        super.bindFile(cell, file);
        TextView duration = cell.findViewById(R.id.mp_duration);
        // The label is made visible on every bind, and its text comes from TimeFormatter; the
        // picker test expects 65000 to show as "01:05".
        duration.setVisibility(View.VISIBLE);
        duration.setText(TimeFormatter.format(file.getDuration()));
    }
}
