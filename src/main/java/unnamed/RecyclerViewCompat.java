/*
 * Holds the list types the adapters share: a concrete ViewHolder they can use as it is, and a
 * click listener contract with a tap callback and a long-press callback.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list types the app's adapters share: a plain view holder and the item click listeners.
 */
public final class RecyclerViewCompat {
    /**
     * Cannot be instantiated; only its nested types are used.
     */
    private RecyclerViewCompat() {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * The same listener under the name the tab views use.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }
}
