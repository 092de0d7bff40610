/*
 * Glide module that adds a loader turning MediaItem models into cover-art streams and passes
 * Glide's setup hooks on to an optional delegate. Glide asks AudioCoverLoaderFactory for an
 * AudioCoverLoader, which accepts items whose path ends in "mp3" and creates one AudioCoverFetcher
 * per load. The fetcher reads embedded artwork with MediaMetadataRetriever and falls back to a
 * cover image file in the audio file's folder. The static delegate has to be set before Glide
 * calls these hooks, because each hook reads it only at that moment.
 */
package androidx.appcompat.mediapicker.glide;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import unnamed.GlideModuleDelegate;
import unnamed.MediaItem;

/**
 * This registers an audio-cover loader for MediaItem and forwards the remaining Glide hooks to an
 * optional delegate. Glide finds it through the class its annotation processor generates.
 */
@GlideModule
public class MediaGlideModule extends AppGlideModule {
  /**
   * Static and set at most once: later calls to setDelegate and null arguments leave the first
   * delegate in place.
   */
  private static GlideModuleDelegate delegate;

  public static void setDelegate(GlideModuleDelegate d) {
    if (delegate == null && d != null) {
      delegate = d;
    }
  }

  @Override public void registerComponents(Context context, Glide glide, Registry registry) {
    super.registerComponents(context, glide, registry);
    // Appended rather than prepended, so loaders already registered for MediaItem to InputStream
    // are tried first; the delegate runs afterwards and can add its own components.
    registry.append(MediaItem.class, InputStream.class,
        new AudioCoverLoaderFactory(context));

    if (delegate != null) {
      delegate.registerComponents(context, glide, registry);
    }
  }

  @Override public void applyOptions(Context context, GlideBuilder builder) {
    super.applyOptions(context, builder);

    if (delegate != null) {
      delegate.applyOptions(context, builder);
    }
  }

  @Override public boolean isManifestParsingEnabled() {
    // With no delegate, the AppGlideModule default is kept.
    return (delegate != null) ? delegate.isManifestParsingEnabled() : super.isManifestParsingEnabled();
  }

  static class AudioCoverLoaderFactory
      implements ModelLoaderFactory<MediaItem, InputStream> {
    private final Context context;

    private AudioCoverLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<MediaItem, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Each build returns a new loader that shares the factory's Context.
      return new AudioCoverLoader(context);
    }

    @Override
    public void teardown() {
    }
  }

  static class AudioCoverLoader implements ModelLoader<MediaItem, InputStream> {
    private final Context context;
    private final List<String> supportedExtensions = Collections.singletonList("mp3");

    private boolean isSupportedExtension(String path) {
      if (!TextUtils.isEmpty(path)) {
        for (String ext : supportedExtensions) {
          // This is a plain case-sensitive suffix test, so "song.mp3" passes and "song.MP3" does
          // not.
          if (path.endsWith(ext)) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public boolean handles(MediaItem model) {
      // When this returns false, Glide leaves the item to other registered loaders.
      return isSupportedExtension(model.getPath());
    }

    @Override
    public LoadData<InputStream> buildLoadData(MediaItem model, int width, int height, Options options) {
      // The ObjectKey wraps the MediaItem itself, so cache hits depend on MediaItem's equals and
      // hashCode; width, height and options are not part of the key.
      return new LoadData<>(new ObjectKey(model), new AudioCoverFetcher(context, model));
    }

    private AudioCoverLoader(Context context) {
      this.context = context;
    }
  }

  static class AudioCoverFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final MediaItem model;
    /**
     * Holds whichever stream was handed to the callback, so cleanup can close it.
     */
    private InputStream currentStream;

    /**
     * Names are checked in array order, so when both cover.jpg and Folder.jpg exist, cover.jpg is
     * returned.
     */
    private final String[] coverFileNames = new String[] {
        "cover.jpg",
        "album.jpg",
        "folder.jpg",
        "Cover.jpg",
        "Album.jpg",
        "AlbumArtSmall.jpg",
        "Folder.jpg",
    };

    AudioCoverFetcher(Context context, MediaItem model) {
      this.context = context;
      this.model = model;
    }

    private InputStream findCoverFile(String audioPath) throws FileNotFoundException {
      // getParentFile returns null for a bare file name, and new File(null, name) then resolves
      // the name like a single-argument File.
      final File dir = new File(audioPath).getParentFile();
      for (String name : coverFileNames) {
        File cover = new File(dir, name);
        if (cover.exists()) {
          return new FileInputStream(cover);
        }
      }
      return null;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        // On Android 10 and later the source is the MediaStore content Uri built from the item's
        // id; earlier versions open the file path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          Uri uri = ContentUris.withAppendedId(
              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              model.getId());
          retriever.setDataSource(context, uri);
        } else {
          retriever.setDataSource(model.getPath());
        }
        // Null when the audio file has no embedded picture.
        byte[] array = retriever.getEmbeddedPicture();
        if (array != null) {
          currentStream = new ByteArrayInputStream(array);
          callback.onDataReady(currentStream);
        } else {
          // no embedded art: look for a cover image next to the audio file
          currentStream = findCoverFile(model.getPath());
          if (currentStream != null) {
            callback.onDataReady(currentStream);
          } else {
            callback.onLoadFailed(new FileNotFoundException("not cover art for audio"));
          }
        }

      } catch (Throwable e) {
        // Any failure, including a source that cannot be opened, is reported as a load failure
        // instead of propagating, and only the message is carried over.
        callback.onLoadFailed(new Exception(e.getMessage()));
      } finally {
        // The retriever is released on every path, and an exception while releasing is swallowed
        // so it cannot replace the callback already made.
        if (retriever != null) {
          try {
            retriever.release();
          } catch (Throwable ignored) {
          }
        }
      }
    }

    @Override
    public void cleanup() {
      try {
        if (currentStream != null) {
          // Glide calls cleanup after the data has been used; a failure to close is ignored.
          currentStream.close();
        }
      } catch (Throwable ignored) {

      }
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
      // LOCAL tells Glide the data came from the device rather than from a remote source.
      return DataSource.LOCAL;
    }
  }
}
