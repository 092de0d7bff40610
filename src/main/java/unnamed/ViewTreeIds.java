/*
 * Holds a single named int constant, view_tree_view_model_store_owner.
 */
package unnamed;

public final class ViewTreeIds {
  public static final int view_tree_view_model_store_owner = 2131363011;
}
