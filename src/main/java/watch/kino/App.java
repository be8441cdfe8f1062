package watch.kino;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.network.ApiProvider;
import mirrors.ServerState;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.AuthToken;

/**
 * The application: holds the session and hands out the API client, which reaches the server
 * through the mirror setting.
 */
public class App extends Application {
	public static App instance;
	public static AuthToken session;
	/** The installed version name (from the package manager), set in onCreate. */
	public static String versionName;

	public final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since getApi() and getSessionModel(instance) read it.
		instance = this;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// Null when the package info cannot be read.
			versionName = null;
		}
		// Loaded before any API use, because the client reaches the server through the mirror
		// setting.
		ServerState.load(this);
		userAgent = app.ui3.AppUtils.buildUserAgent(this);
		// NTP is network I/O, so the clock is measured off the main thread.
		new Thread(app.network.ClockSync::syncClock, "clock-sync").start();
	}

	public static AuthToken getSessionModel(Context context) {
		// Made on first use with the application context, so the session holds no activity.
		if (session == null) session = new AuthToken(context.getApplicationContext());
		return session;
	}

	public static ApiInterface getApi() {
		// Needs onCreate to have run; before that instance is null.
		return ApiProvider.getApi(instance, getSessionModel(instance));
	}

	public static ApiInterface api() {
		return getApi();
	}

	/** What the app keeps in memory while it runs (catalogue type and filter, channels, ...). */
	public static AppState settings;

	/** This install's client id for the server's per-device answers (notification status); null when none. */
	public static String clientId;

	public static AppState getSettings() {
		// Made on first use.
		if (settings == null) settings = new AppState();
		return settings;
	}

	/** The bandwidth estimate shared by every player, made by the first one (guarded by App.class). */
	public static com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;

	/**
	 * Plays a download: its settings (a playlist of the one downloaded file) become the session's,
	 * with no item, so no progress is sent to the server for it.
	 */
	public void setCurrentMovie(watch.kino.model.PlayerSettings movie) {
		// The item is cleared before the settings change, so a download never sends progress for
		// the previous item.
		getSettings().setMediaItem(null);
		getSettings().setPlayerSettings(movie);
	}

	/** The User-Agent of the player's and the downloads' HTTP requests, made in onCreate. */
	public String userAgent;

	public static App getInstance() {
		return instance;
	}

	/** The cache the downloads are kept in (never evicted); the player reads downloaded segments from it. */
	public com.google.android.exoplayer2.upstream.cache.Cache getDownloadCache() {
		return watch.kino.download.Downloads.getCache(this);
	}
}
