/*
 * Lazily builds the process-wide objects that ExoPlayer's offline pieces share: one database
 * provider, one never-evicted SimpleCache and one DownloadManager built on both. The synchronized
 * getters make each of them once even when called from several threads, always with the
 * application context so a passed Activity isn't kept. getCacheDataSourceFactory reads from the
 * same cache the manager fills, which lets downloaded items play offline.
 */
package watch.kino.download;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

import app.ui3.AppUtils;

/**
 * The offline downloads, made once per process: the HLS download manager, the cache the segments
 * are kept in (never evicted), and data sources that play from it.
 */
public final class Downloads {
	private static DatabaseProvider databaseProvider;
	/**
	 * SimpleCache locks its folder, so a second instance on the same folder would fail; this
	 * single field keeps it to one.
	 */
	private static Cache cache;
	private static DownloadManager downloadManager;

	private Downloads() {
	}

	public static synchronized DatabaseProvider getDatabaseProvider(Context context) {
		if (databaseProvider == null) databaseProvider = new ExoDatabaseProvider(context.getApplicationContext());
		return databaseProvider;
	}

	public static synchronized Cache getCache(Context context) {
		if (cache == null) {
			File dir = context.getApplicationContext().getExternalFilesDir(null);
			// getExternalFilesDir returns null when shared storage is unavailable; the internal
			// files folder is used then.
			if (dir == null) dir = context.getApplicationContext().getFilesDir();
			cache = new SimpleCache(new File(dir, "downloads"), new NoOpCacheEvictor(), getDatabaseProvider(context));
		}
		return cache;
	}

	public static DefaultHttpDataSource.Factory getHttpDataSourceFactory(Context context) {
		return new DefaultHttpDataSource.Factory().setUserAgent(AppUtils.buildUserAgent(context.getApplicationContext()));
	}

	/** Reads downloaded segments from the cache and anything else from the network. */
	public static DataSource.Factory getCacheDataSourceFactory(Context context) {
		return new CacheDataSource.Factory()
				.setCache(getCache(context))
				.setUpstreamDataSourceFactory(getHttpDataSourceFactory(context))
				.setCacheWriteDataSinkFactory(null);
	}

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			Context app = context.getApplicationContext();
			// Two worker threads, matching the limit of two downloads at once set below.
			downloadManager = new DownloadManager(app, getDatabaseProvider(app), getCache(app),
					getHttpDataSourceFactory(app), Executors.newFixedThreadPool(2));
			downloadManager.setMaxParallelDownloads(2);
		}
		return downloadManager;
	}
}
