/*
 * Generic list adapter base that owns the backing list, offers bounds-checked lookup and bulk
 * edits, and puts a click handler on every bound row. Subclasses create and bind their own views.
 * A tap reaches the onItemClicked hook first and then the registered OnItemClickListener, and both
 * get the holder's current adapter position.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items and tells the click listener which item was
 * tapped.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<T> items;
    private RecyclerViewCompat.OnItemClickListener listener;

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public RecyclerAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        // The given list is stored as it is, so the caller and the adapter share one list.
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list itself, so changes to it are the adapter's changes.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Null outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * These edit methods only change the list; no notify call is made here.
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void setOnItemClickListener(RecyclerViewCompat.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than when the row is bound, so it
            // stays right after rows move. It can be NO_POSITION (-1) while the row is being
            // removed, and getItem then returns null.
            int clicked = holder.getAdapterPosition();
            onItemClicked(clicked);
            if (listener != null) {
                listener.onItemClick(v, clicked);
            }
        });
        // The super call passes on to the two-argument onBindViewHolder, where subclasses bind
        // their data.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * A tap on the item at position, before the listener hears of it.
     */
    protected void onItemClicked(int position) {
    }
}
