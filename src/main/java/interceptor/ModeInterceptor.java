package interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import watch.kino.App;
import watch.kino.api.NoConnectivityException;

/**
 * The interceptors each API client adds in fixed slots, by kind: 3 (first) fails fast with
 * {@link NoConnectivityException} when the device is offline; 1 and 2 hand the request on
 * as it is, their call sites giving them no other role.
 */
public final class ModeInterceptor implements Interceptor {
	public final int kind;

	public ModeInterceptor(int kind) {
		this.kind = kind;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// Before App.instance exists no check is made and the request goes on.
		if (kind == 3 && App.instance != null) {
			ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
			// A missing ConnectivityManager or active network counts as offline.
			if (network == null || !network.isConnected()) throw new NoConnectivityException();
		}
		// Every kind passes the request on unchanged.
		return chain.proceed(chain.request());
	}
}
