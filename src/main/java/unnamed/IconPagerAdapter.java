/*
 * A single method gives the tab icon of the page at a position, typed as Object.
 */
package unnamed;

/**
 * A pager adapter that gives each page a tab icon: a drawable resource id or an image URL.
 */
public interface IconPagerAdapter {
    Object getPageIcon(int position);
}
