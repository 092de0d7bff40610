package unnamed;

import java.util.ArrayList;

/**
 * Hears the albums a media loader found; null when the media store gave no cursor.
 */
public interface AlbumCallback {
    void onAlbumsLoaded(ArrayList<Album> albums);
}
