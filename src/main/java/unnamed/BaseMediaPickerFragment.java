/*
 * Shows a list of audio files from MediaStore, loaded on a TaskExecutor thread and handed back to
 * the main thread through the view. The list starts empty and fills once the query finishes. A tap
 * marks the row in the adapter and passes the file path to onFileSelected, and clearSelection
 * removes the mark.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's music (MediaStore), newest first. A tap marks the row and picks its file.
 */
public abstract class BaseMediaPickerFragment extends MediaPickerFragment
        implements RecyclerViewCompat.OnItemClickListener {
    private FileListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileListAdapter(getContext(), new ArrayList<File>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The application context is captured for the background query, so the task does not hold
        // on to the fragment's context.
        final Context context = requireContext().getApplicationContext();
        TaskExecutor.getInstance().execute(() -> {
            final ArrayList<File> files = loadMusic(context);
            // Posting to the view moves the adapter update back to the main thread.
            view.post(() -> {
                adapter.addItems(files);
                adapter.refreshList();
            });
        });
        return view;
    }

    private static ArrayList<File> loadMusic(Context context) {
        ArrayList<File> files = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor from the query simply gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // MediaStore rows can point at files no longer on disk; only existing regular
                // files are kept.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        } catch (Exception ignored) {
            // no music to show
        }
        return files;
    }

    @Override
    public void onItemClick(View view, int position) {
        File file = adapter.getItem(position);
        // A null item is ignored, leaving both the selection and onFileSelected untouched.
        if (file != null) {
            adapter.setSelectedPosition(position);
            onFileSelected(file.getPath());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void clearSelection() {
        adapter.resetSelection();
    }
}
