/*
 * Loads album art for audio MediaItems through Glide. Only items whose path ends in mp3 are
 * handled. MediaModelLoader accepts those items and hands each one to an AlbumArtFetcher. The
 * fetcher first reads the picture embedded in the audio file with MediaMetadataRetriever. If there
 * is none, it falls back to the first known cover image file in the same folder. An optional
 * static MediaExtension receives the same Glide hooks, so the app can add its own settings and
 * loaders.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class MediaGlideModule extends AppGlideModule {

    /**
     * Set at most once through setExtension. When it is present, isManifestParsingEnabled defers
     * to it entirely, while registerComponents and applyOptions call it after the module's own
     * work.
     */
    private static MediaExtension extension;

    /**
     * Keeps the first non-null extension; later calls and null arguments are ignored, so an
     * extension can be neither replaced nor cleared. Only hooks Glide runs after this call can see
     * it.
     */
    public static void setExtension(MediaExtension mediaExtension) {
        if (extension != null || mediaExtension == null) {
            return;
        }

        extension = mediaExtension;
    }

    /**
     * Registered in registerComponents. It holds no state, so build returns a fresh loader each
     * time and teardown has nothing to release.
     */
    class MediaLoaderFactory implements ModelLoaderFactory<MediaItem, InputStream> {

        @Override
        public ModelLoader<MediaItem, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    class MediaModelLoader implements ModelLoader<MediaItem, InputStream> {

        /**
         * Matched with a plain endsWith, so the check is case-sensitive and needs no dot:
         * "song.mp3" matches, "song.MP3" does not, and any path ending in the letters mp3 does.
         */
        private List<String> supportedExtensions = Collections.singletonList("mp3");

        @Override
        public ModelLoader.LoadData<InputStream> buildLoadData(MediaItem media, int width, int height, Options options) {
            // The MediaItem itself serves as the cache key, so equal items share cached art; the
            // fetcher does the actual loading.
            return new ModelLoader.LoadData<>(media, new AlbumArtFetcher(media));
        }

        @Override
        public boolean handles(MediaItem media) {
            // Glide uses this loader only for items that pass this check; other MediaItems fall
            // through to any other loader registered for the type.
            return hasSupportedExtension(media.getPath());
        }

        private boolean hasSupportedExtension(String path) {
            boolean doesEndWithSupportedExt = false;

            // Null or empty paths are rejected before the loop, so handles returns false for them
            // instead of throwing.
            if (!TextUtils.isEmpty(path)) {
                for (String supportedExt : supportedExtensions) {
                    if (path.endsWith(supportedExt)) {
                        doesEndWithSupportedExt = true;
                        break;
                    }
                }
            }

            return doesEndWithSupportedExt;
        }
    }

    class AlbumArtFetcher implements DataFetcher<InputStream> {

        /**
         * Tried in this order and the first existing file wins. The capitalised names are listed
         * separately because File.exists follows the file system's case rules.
         */
        private final String[] coverFileNames = {
                "cover.jpg",
                "album.jpg",
                "folder.jpg",
                "Cover.jpg",
                "Album.jpg",
                "AlbumArtSmall.jpg",
                "Folder.jpg"
        };
        private MediaItem media;
        /**
         * Keeps the stream handed to Glide so that cleanup can close it; each loadData call
         * replaces it.
         */
        private InputStream stream;

        AlbumArtFetcher(MediaItem media) {
            this.media = media;
        }

        @Override
        public void cancel() {
        }

        /**
         * Errors while closing are ignored so cleanup never throws back into Glide.
         */
        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable e) {}
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = null;

            // Embedded art takes priority; sibling cover files are tried only when the audio file
            // carries no picture.
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(media.getPath());
                byte[] artBytes = retriever.getEmbeddedPicture();
                if (artBytes != null) {
                    stream = new ByteArrayInputStream(artBytes);
                    callback.onDataReady(stream);
                } else {
                    // no embedded art: look for a cover image next to the audio file
                    stream = findCoverArt(media.getPath());
                    if (stream != null) {
                        callback.onDataReady(stream);
                    } else {
                        callback.onLoadFailed(new FileNotFoundException("not cover art for audio"));
                    }
                }
            } catch (Throwable e) {
                // Any failure, including a bad path in setDataSource, reaches the callback as a
                // plain Exception carrying only the message, so the original exception type is
                // lost.
                callback.onLoadFailed(new Exception(e.getMessage()));
            } finally {
                // The retriever is released on success and on failure alike; release errors are
                // ignored so they cannot disturb the callback already made.
                try {
                    if (retriever != null) {
                        retriever.release();
                    }
                } catch (Throwable e) {}
            }
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        private InputStream findCoverArt(String path) throws FileNotFoundException {
            InputStream stream = null;

            // getParentFile returns null for a bare file name; new File(null, name) then resolves
            // each cover name against the working directory.
            File parentDir = new File(path).getParentFile();

            for (String coverFileName : coverFileNames) {
                File file = new File(parentDir, coverFileName);
                if (file.exists()) {
                    // This can still throw if the file becomes unreadable after exists() passed;
                    // loadData's catch turns that into a load failure.
                    stream = new FileInputStream(file);
                    break;
                }
            }

            return stream;
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // An extension fully decides manifest parsing; without one the AppGlideModule default
        // applies.
        if (extension != null) {
            return extension.isManifestParsingEnabled();
        }

        return super.isManifestParsingEnabled();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places this loader after any already registered for MediaItem to InputStream, and
        // the extension registers its own components afterwards.
        registry.append(MediaItem.class, InputStream.class, new MediaLoaderFactory());

        if (extension != null) {
            extension.registerComponents(context, glide, registry);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // Extension options are applied after the module's own, so they can override them on the
        // same builder.
        if (extension != null) {
            extension.applyOptions(context, builder);
        }
    }
}
