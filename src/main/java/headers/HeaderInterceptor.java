package headers;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import watch.kino.App;

/**
 * Adds a header to each request. With a {@link #context} it is the session's access token
 * ("Authorization: Bearer ..."); made with a User-Agent string and kind 4 it is the User-Agent.
 */
public final class HeaderInterceptor implements Interceptor {
	public Context context;
	public final String value;
	public final int kind;

	/**
	 * Made this way it adds no header until context is set.
	 */
	public HeaderInterceptor() {
		this(null, 0);
	}

	public HeaderInterceptor(String value, int kind) {
		this.value = value;
		this.kind = kind;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// header() replaces any value of the same name already on the request.
		Request.Builder request = chain.request().newBuilder();
		// Kind 4 wins over the context: such an interceptor only sets the User-Agent, even if a
		// context was assigned.
		if (kind == 4) {
			request.header("User-Agent", value);
		} else if (context != null) {
			String token = App.getSessionModel(context).getToken();
			// An empty token sends no Authorization header rather than a bare "Bearer ".
			if (!token.isEmpty()) request.header("Authorization", "Bearer " + token);
		}
		return chain.proceed(request.build());
	}
}
