/*
 * Lets a list item fill its own cell with an ad, given the slot's index.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * A list item that holds an ad instead of content: the list hands it its cell to fill.
 */
public interface AdSlotItem {
    void bindAd(ViewGroup placeholder, int slotIndex);
}
