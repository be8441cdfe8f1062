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
		instance = this;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			versionName = null;
		}
		ServerState.load(this);
	}

	public static AuthToken getSessionModel(Context context) {
		if (session == null) session = new AuthToken(context.getApplicationContext());
		return session;
	}

	public static ApiInterface getApi() {
		return ApiProvider.getApi(instance, getSessionModel(instance));
	}

	public static ApiInterface api() {
		return getApi();
	}

	/** What the app keeps in memory while it runs (catalogue type and filter, channels, ...). */
	public static AppState settings;

	public static AppState getSettings() {
		if (settings == null) settings = new AppState();
		return settings;
	}
}
