package core;

import java.util.concurrent.TimeUnit;

import app.network.ClockSync;
import okhttp3.OkHttpClient;

/** The HTTP client of file downloads on the network pools, made once, with the app's TLS setup. */
public final class DownloadClient {
	public static final DownloadClient instance = new DownloadClient();

	private OkHttpClient client;

	/**
	 * Synchronized so concurrent first calls build one client; later calls return that same
	 * instance.
	 */
	public synchronized OkHttpClient client() {
		if (client == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(60L, TimeUnit.SECONDS)
					.readTimeout(60L, TimeUnit.SECONDS);
			// Installed before build(), since a built client's settings cannot change.
			ClockSync.installClockAwareTls(builder);
			client = builder.build();
		}
		return client;
	}
}
