/*
 * Binds File rows for a RecyclerView, giving each row a name, an icon and, for files in
 * multi-select, a check box. selectedPosition marks one row, and setSelectedPosition moves that
 * mark by rebinding both the old row and the new one. With the Glide constructor, file rows load
 * their thumbnail through Glide; otherwise they show a music note.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of folders and files. Below the root, row 0 is the current folder, shown as ".." (up).
 * Given Glide and its options, a file row shows the file's thumbnail; otherwise a music icon.
 */
public class FileListAdapter extends RecyclerAdapter<File> {
    private RequestManager glide;
    private RequestOptions options;
    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int selectedPosition = -1;

    public FileListAdapter(Context context, ArrayList<File> items) {
        super(context, items);
    }

    public FileListAdapter(Context context, RequestManager glide, RequestOptions options) {
        super(context);
        this.glide = glide;
        this.options = options;
    }

    public boolean isAtRoot() {
        // Returns true here, so every row, row 0 included, shows its own file name.
        return true;
    }

    /** With multi-select, file rows show a check box, ticked on the selected row. */
    public boolean isMultiSelectEnabled() {
        return false;
    }

    public void setSelectedPosition(int position) {
        // The old value is kept so its row can lose the highlight while the new row gains it.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void resetSelection() {
        setSelectedPosition(-1);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewCompat.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.file_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = getItem(position);
        // Only row 0 below the root becomes the up row; its File is still read for the icon and
        // the check box.
        boolean up = position == 0 && !isAtRoot();
        ImageView icon = holder.itemView.findViewById(R.id.image_icon);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(up ? ".." : file.getName());
        CheckBox check = holder.itemView.findViewById(R.id.check);
        // Folders never get a check box; files get one only in multi-select.
        check.setVisibility(!file.isDirectory() && isMultiSelectEnabled() ? View.VISIBLE : View.GONE);
        check.setChecked(position == selectedPosition);
        // Both states are always bound so that recycled rows reset: 0x40FF4081 is a translucent
        // tint and 0 is transparent.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0x40FF4081 : 0);
        // The directory test comes first, so Glide only ever loads files.
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.ic_folder);
        } else if (glide != null) {
            glide.load(file).apply(options).into(icon);
        } else {
            // A file shows the music icon whenever the adapter was built without Glide.
            icon.setImageResource(R.drawable.mp_ic_music_note_black_24dp);
        }
    }
}
