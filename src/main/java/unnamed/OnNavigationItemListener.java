/*
 * Implementers switch on source to know how to read position.
 */
package unnamed;

/**
 * Told when the user taps an entry of an editor strip: the strip (1 tools, 2 photos, 3 filters,
 * 4 transitions, 5 themes, 6 effects) and the entry (a position, or the tool's icon id).
 */
public interface OnNavigationItemListener {
    void onItemAction(int source, int position);
}
