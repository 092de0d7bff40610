/*
 * Runs MediaLoader's album scan over external images, grouping by bucket (folder) id and naming
 * each group by bucket name. With no duration column, every photo gets length 0.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;

/**
 * The media store's photos, by folder.
 */
public class PhotoLoader extends MediaLoader {
    public PhotoLoader(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    @Override
    public void load(int id, Bundle bundle, AlbumCallback callback) {
        loadAlbums(id, bundle, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null, callback);
    }
}
