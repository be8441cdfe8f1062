/*
 * Stand-in for the RetrofitUrlManager library (not served by the registries here): only the
 * members the app calls. Each client built with with() has its requests rewritten to the
 * global domain (scheme, host and port), so the API host can change at run time.
 */
package me.jessyan.retrofiturlmanager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RetrofitUrlManager {
	private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

	private volatile HttpUrl globalDomain;

	public static RetrofitUrlManager getInstance() {
		return INSTANCE;
	}

	public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
		return builder.addInterceptor(chain -> chain.proceed(rewrite(chain.request())));
	}

	Request rewrite(Request request) {
		HttpUrl domain = globalDomain;
		if (domain == null) return request;
		// Domain-Name headers, which the library honours, are ignored here.
		HttpUrl url = request.url().newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
		return request.newBuilder().url(url).build();
	}

	public void setGlobalDomain(String url) {
		globalDomain = HttpUrl.get(url);
	}

	public HttpUrl getGlobalDomain() {
		return globalDomain;
	}
}
