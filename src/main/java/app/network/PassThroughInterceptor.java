package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor the API clients add in their second slot; its call sites give it no role
 * beyond handing the request on.
 */
public final class PassThroughInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		// Hands on the request unchanged and returns the chain's response as it is.
		return chain.proceed(chain.request());
	}
}
