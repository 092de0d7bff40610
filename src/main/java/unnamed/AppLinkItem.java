/*
 * Read-only view of a promoted app's package name and link.
 */
package unnamed;

/**
 * An app the user can open from a promotion: its package and its link.
 */
public interface AppLinkItem {
    String getPackageName();

    String getLink();
}
