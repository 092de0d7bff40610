/*
 * A single abstract method, so a lambda can implement it.
 */
package unnamed;

/**
 * Told when the user taps an entry of the transition menu (type 4, adapter position).
 */
public interface OnTransitionItemListener {
    void onItemAction(int type, int position);
}
