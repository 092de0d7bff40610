/*
 * Loads videos from the media store and groups them into albums by bucket. load starts a loader
 * whose callbacks build the query. When the cursor arrives, a new thread walks its rows and builds
 * one album per bucket, plus a leading album of all videos. It posts that list through handler,
 * where the loader is destroyed and the callback receives the list. loaderId, set by load, is
 * shared with the callbacks so they destroy the same loader.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * The media store's videos, by folder.
 */
public class VideoLoaderFragment extends MediaLoader {

	private static final String[] PROJECTION = {
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.BUCKET_ID,
		MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Video.Media.DATE_ADDED,
		MediaStore.Video.Media.SIZE,
		MediaStore.Video.Media.DURATION
	};

	public VideoLoaderFragment(Context context,LoaderManager loaderManager) {
		super(context,loaderManager);
	}
	
	@Override
	public void load(int id,Bundle bundle,AlbumCallback callback) {
		// Saved so the callbacks can destroy this loader once results are delivered.
		this.loaderId = id;
		this.loaderManager.initLoader(id,bundle,new VideoCursorCallbacks(
				context.getString(R.string.mp_recently),callback));
	}
	
	private class VideoCursorCallbacks extends BaseCallbacks {

		VideoCursorCallbacks(String name,AlbumCallback callback) {
			super(name,callback);
		}
		
		@Override
		public Loader<Cursor> onCreateLoader(int id,Bundle bundle) {
			CursorLoader loader = new CursorLoader(context);
			loader.setProjection(PROJECTION);
			loader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			// Skips paths ending in .mpg or .mpeg, and sorts newest first, so the first accepted
			// row of each bucket sets its cover and date.
			loader.setSelection("_data NOT LIKE '%.mpg' AND _data NOT LIKE '%.mpeg'");
			loader.setSortOrder("date_added DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader,final Cursor cursor) {
			// With no cursor, the loader is torn down and the callback gets null instead of a
			// list.
			if(null == cursor) {
				loaderManager.destroyLoader(loaderId);
				if(null != callback) {
					callback.onAlbumsLoaded(null);
				}
				return;
			}
			Thread thread = new Thread(new CursorTask(cursor) {
				@Override
				public void run() {
					ArrayList<Album> videoBuckets = 
							new ArrayList<Album>();
					Album allVideoBucket =
							new Album("_all_",name);
					// An empty cursor skips the loop, and an empty list is still posted.
					boolean hasNext = moveToFirst();
					int videoId = -1;
					String bucketId = null;
					String bucketName = null;
					String videoPath = null;
					long videoSize = -1;
					long dateAdded = -1L;
					long videoDuration = -1L;
					while(hasNext) {
						try {
							videoId = getIntColumn("_id");
							bucketId = getStringColumn("bucket_id");
							bucketName = getStringColumn("bucket_display_name");
							videoPath = getStringColumn("_data");
							videoSize = getLongColumn("_size");
							dateAdded = getLongColumn("date_added");
							videoDuration = getLongColumn("duration");
							// Rows with a size of 0 or 1, or with no path or bucket id, join no
							// album.
							if(videoSize > 1 && !TextUtils.isEmpty(videoPath) &&
									!TextUtils.isEmpty(bucketId)) {
								Album videoBucket =
										new Album(bucketId,bucketName);
								// Matching uses Album.equals. The first row for a bucket
								// creates it, and later rows go into the stored instance.
								if(!videoBuckets.contains(videoBucket)) {
									// cover path
									videoBucket.setCoverPath(videoPath);
									// cover path
									videoBucket.setCoverPath(videoPath);
									videoBucket.setDateAdded(dateAdded);
									videoBucket.addFile(videoId,videoPath,
											videoDuration,videoSize);
									videoBuckets.add(videoBucket);
								} else {
									int index = videoBuckets.indexOf(videoBucket);
									if(index > -1) {
										videoBucket = videoBuckets.get(index);
										videoBucket.addFile(videoId,videoPath,
												videoDuration,videoSize);
									}
								}
								allVideoBucket.addFile(videoId,videoPath,
										videoDuration,videoSize);
							}
							hasNext = moveToNext();
						} catch (Throwable ignored) {
							// A failing row ends the walk, and the albums built so far are still
							// posted.
							break;
						}
					}
					ArrayList<MediaFile> videoItems =
							allVideoBucket.getFiles();
					if(null != videoItems && videoItems.size() > 0) {
						String cover = videoItems.get(0).getPath();
						allVideoBucket.setCoverPath(cover);
						// The all-videos album goes first, and only when at least one row was
						// accepted. For example, rows in buckets A, B, A give [all with 3, A with
						// 2, B with 1].
						videoBuckets.add(0,allVideoBucket);
					}
					handler.post(new ResultTask(videoBuckets) {
						@SuppressWarnings("synthetic-access")
						@Override
						public void run() {
							// Runs through handler, and any exception the callback throws is
							// caught and dropped.
							loaderManager.destroyLoader(loaderId);
							try {
								callback.onAlbumsLoaded(results);
							} catch (Throwable ignored) {}
						}
					});
				}
			});
			thread.start();
		}
	}

}
