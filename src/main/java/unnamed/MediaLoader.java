/*
 * Subclasses call loadAlbums from load, passing their media store Uri and column names. It starts
 * a CursorLoader through the LoaderManager, scans the returned cursor on a new thread, and posts
 * the album list back to the main thread through handler. The loader is destroyed once the result
 * is delivered, using the loaderId field that both steps share. The list starts with the all-files
 * album, present only when some file was read, followed by one album per distinct album id, each
 * holding its files newest first.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * Loads one kind of media from the media store and hands it to an AlbumCallback on the main
 * thread as albums: first one of all files (named mp_recently), then one per folder or album.
 */
public abstract class MediaLoader {
    protected final Context context;
    protected final LoaderManager loaderManager;
    /**
     * Bound to the main looper, so results reach the callback on the UI thread whatever thread the
     * scan runs on.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by loadAlbums and read when the loader is destroyed after delivery.
     */
    protected int loaderId;

    protected MediaLoader(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public abstract void load(int id, Bundle bundle, AlbumCallback callback);

    /**
     * Loads uri's files newest first and groups them by the album columns; durationColumn is
     * null where the media has no length.
     */
    protected void loadAlbums(int id, Bundle bundle, final Uri uri, final String albumIdColumn,
            final String albumNameColumn, final String durationColumn, AlbumCallback callback) {
        loaderId = id;
        // initLoader reuses a running loader with this id instead of querying again. Destroying it
        // after each delivery makes the next load with the same id run a fresh query.
        loaderManager.initLoader(id, bundle, new BaseCallbacks(context.getString(R.string.mp_recently), callback) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // Asks for five or six columns: the length is requested only when durationColumn
                // is set. The scan reads these same columns by name.
                String[] projection = durationColumn != null
                        ? new String[]{"_id", "_data", "_size", albumIdColumn, albumNameColumn, durationColumn}
                        : new String[]{"_id", "_data", "_size", albumIdColumn, albumNameColumn};
                // Sorted by newest addition first, so the first file met in each album becomes its
                // cover and the all-files album starts with the latest file.
                return new CursorLoader(context, uri, projection, null, null, "date_added DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // With no cursor, the callback gets null at once on this thread, not an empty
                // list.
                if (cursor == null) {
                    loaderManager.destroyLoader(loaderId);
                    callback.onAlbumsLoaded(null);
                    return;
                }
                // A fresh thread walks the cursor so the main thread stays free.
                new Thread(new CursorTask(cursor) {
                    @Override
                    public void run() {
                        ArrayList<Album> albums = new ArrayList<>();
                        Album all = new Album("_all_", name);
                        try {
                            for (boolean hasNext = moveToFirst(); hasNext; hasNext = moveToNext()) {
                                String path = getStringColumn("_data");
                                String albumId = getStringColumn(albumIdColumn);
                                // Rows without a path or an album id are skipped, so every listed
                                // file belongs to some album.
                                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(albumId)) {
                                    continue;
                                }
                                int fileId = getIntColumn("_id");
                                long size = getLongColumn("_size");
                                long duration = durationColumn != null ? getLongColumn(durationColumn) : 0L;
                                // Built only to be looked up: indexOf finds an earlier album
                                // through Album's equals, and this new object is kept only when
                                // none matches.
                                Album album = new Album(albumId, getStringColumn(albumNameColumn));
                                int index = albums.indexOf(album);
                                if (index < 0) {
                                    // The first file seen for the album is its newest, and it
                                    // becomes the cover.
                                    album.setCoverPath(path);
                                    albums.add(album);
                                } else {
                                    album = albums.get(index);
                                }
                                album.addFile(fileId, path, duration, size);
                                // Every file lands in two albums: its own and the all-files one.
                                // Example: rows A in X, B in Y, C in X give all [A, B, C], X [A,
                                // C], Y [B].
                                all.addFile(fileId, path, duration, size);
                            }
                        } catch (Throwable ignored) {
                            // the albums read so far are handed on
                        }
                        // Added only when some file was read, placed at the front with its newest
                        // file as cover. With no usable rows, the callback gets an empty list.
                        if (!all.getFiles().isEmpty()) {
                            all.setCoverPath(all.getFiles().get(0).getPath());
                            albums.add(0, all);
                        }
                        // Returns to the main thread before destroying the loader and calling
                        // back, because LoaderManager requires destroyLoader on the main thread.
                        handler.post(new ResultTask(albums) {
                            @Override
                            public void run() {
                                loaderManager.destroyLoader(loaderId);
                                callback.onAlbumsLoaded(results);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Cursor callbacks that hand albums to callback; name is the all-files album's.
     */
    protected abstract class BaseCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        protected final String name;
        protected final AlbumCallback callback;

        protected BaseCallbacks(String name, AlbumCallback callback) {
            this.name = name;
            this.callback = callback;
        }

        /**
         * Nothing to release here, since these callbacks don't keep the cursor.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * A scan of a cursor off the main thread, reading its columns by name.
     */
    protected abstract static class CursorTask implements Runnable {
        private final Cursor cursor;

        protected CursorTask(Cursor cursor) {
            this.cursor = cursor;
        }

        protected boolean moveToFirst() {
            return cursor.moveToFirst();
        }

        protected boolean moveToNext() {
            return cursor.moveToNext();
        }

        protected int getIntColumn(String column) {
            // getColumnIndexOrThrow throws for a column missing from the projection. In the scan,
            // that ends the loop through its catch.
            return cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }

        protected long getLongColumn(String column) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(column));
        }

        protected String getStringColumn(String column) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    /**
     * Hands a scan's albums on, posted to the main thread.
     */
    protected abstract static class ResultTask implements Runnable {
        protected final ArrayList<Album> results;

        protected ResultTask(ArrayList<Album> results) {
            this.results = results;
        }
    }
}
