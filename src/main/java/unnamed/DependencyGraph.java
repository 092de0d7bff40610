/*
 * Gives access to preferences, database, schedulers and image loader objects.
 */
package unnamed;

public interface DependencyGraph {
    Preferences getPreferences();

    Database getDatabase();

    Schedulers getSchedulers();

    ImageLoader getImageLoader();
}
