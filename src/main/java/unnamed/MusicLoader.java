/*
 * Runs MediaLoader's album scan over external audio, grouping by album id and naming each group by
 * album title. It passes the duration column, so every song carries its length.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;

/**
 * The media store's music, by album.
 */
public class MusicLoader extends MediaLoader {
    public MusicLoader(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    @Override
    public void load(int id, Bundle bundle, AlbumCallback callback) {
        loadAlbums(id, bundle, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, callback);
    }
}
