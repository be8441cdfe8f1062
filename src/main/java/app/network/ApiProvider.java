/*
 * Builds the Retrofit client for the main API once and keeps it in a static field, together with
 * the session it was built for. The OkHttp stack gets long timeouts and an authenticator given the
 * session, a shared fair lock and a database helper factory. It also gets a chain of mode, header,
 * timing and logging interceptors, a disk cache and a clock-aware trust manager. A second client
 * derived from it is limited to one TLS connection spec and carries the lenient Gson converter and
 * the RxJava 2 call adapter. The base URL is read from the URL manager's global domain when the
 * client is built.
 */
package app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import headers.HeaderInterceptor;
import interceptor.ModeInterceptor;
import app.ui3.AppUtils;
import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import watch.kino.api.ApiInterface;
import watch.kino.model.AuthToken;

public abstract class ApiProvider {
	public static ApiInterface api;

	public static AuthToken session;
	/**
	 * Fair lock handed to the authenticator, so waiting threads acquire it in arrival order.
	 */
	public static final ReentrantLock lock = new ReentrantLock(true);

	/**
	 * Only the first call, made while api is null, builds the client and stores session. Later
	 * calls return the cached interface and ignore both arguments, so a different session or
	 * context takes effect only after api is set back to null.
	 */
	public static ApiInterface getApi(final Context context, AuthToken session) {
		if (api == null) {
			ApiProvider.session = session;
			// Starts from a builder passed through the URL manager, which lets request hosts be
			// swapped at run time.
			OkHttpClient.Builder builder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder());
			builder.readTimeout(120L, TimeUnit.SECONDS);
			builder.connectTimeout(60L, TimeUnit.SECONDS);
			builder.authenticator(new TokenAuthenticator(ApiProvider.session, lock, new DatabaseOpenHelperFactory(context)));
			// Application interceptors run in the order they are added, so this mode 3 interceptor
			// sees each request first and the logging interceptor sees it last among these.
			builder.addInterceptor(new ModeInterceptor(3));
			builder.addInterceptor(new PassThroughInterceptor());
			builder.addInterceptor(new ModeInterceptor(2));
			HeaderInterceptor contextInterceptor = new HeaderInterceptor();
			contextInterceptor.context = context;
			builder.addInterceptor(contextInterceptor);
			builder.addInterceptor(new ModeInterceptor(1));
			builder.addInterceptor(new ApiTimingInterceptor());
			builder.addInterceptor(new HeaderInterceptor(AppUtils.buildUserAgent(context), 4));
			HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
			logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
			builder.addInterceptor(logInterceptor);
			// Response cache in the app cache directory, capped at 50 * 1024 * 1024 = 52,428,800
			// bytes.
			builder.cache(new Cache(new File(context.getCacheDir(), "okhttpcache"), 50 * 1024 * 1024L));
			// Installed before build, so this client and the one derived from it below both use
			// the clock-aware trust manager, or the platform default if installation failed.
			ClockSync.installClockAwareTls(builder);
			OkHttpClient client = builder.build();
			// The DNS-over-HTTPS resolver sends its own queries through the client above and gets
			// two bootstrap addresses, so its host can be reached without system DNS.
			DnsOverHttps.Builder dnsBuilder = new DnsOverHttps.Builder();
			dnsBuilder.client(client);
			dnsBuilder.url(HttpUrl.get("https://dns.google/dns-query"));
			try {
				dnsBuilder.bootstrapDnsHosts(Arrays.asList(InetAddress.getByName("8.8.4.4"), InetAddress.getByName("8.8.8.8")));
			} catch (UnknownHostException e) {
				// getByName on a numeric address only checks its format and does no lookup, so
				// this wrap can only surface a parse failure as an unchecked error.
				throw new RuntimeException(e);
			}
			dnsBuilder.includeIPv6(true);
			dnsBuilder.build();
			ConnectionSpec.Builder tlsBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
			String[] tlsVersions = {"", "", ""};
			// Blank version names leave the library's own TLS versions.
			if (!tlsVersions[0].isEmpty()) tlsBuilder.tlsVersions(tlsVersions);
			// Cipher suites are listed explicitly, replacing those of the modern TLS template.
			tlsBuilder.cipherSuites(
							"TLS_AES_128_GCM_SHA256",
							"TLS_AES_256_GCM_SHA384",
							"TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
							"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
							"TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
							"TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
							"TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
							"TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
							"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
							"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
							"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
							"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
							"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
							"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
							"TLS_RSA_WITH_AES_256_GCM_SHA384",
							"TLS_RSA_WITH_AES_128_GCM_SHA256",
							"TLS_RSA_WITH_AES_256_CBC_SHA256",
							"TLS_RSA_WITH_AES_128_CBC_SHA256",
							"TLS_RSA_WITH_AES_256_CBC_SHA",
							"TLS_RSA_WITH_AES_128_CBC_SHA",
							"TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
							"TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
							"TLS_RSA_WITH_3DES_EDE_CBC_SHA");
			ConnectionSpec tlsSpec = tlsBuilder.build();
			// newBuilder shares the first client's connection pool, cache, interceptors and socket
			// factory, and only the connection specs change here.
			OkHttpClient.Builder secureBuilder = client.newBuilder();
			// A single TLS spec with no cleartext spec means this client refuses plain http URLs.
			secureBuilder.connectionSpecs(Collections.singletonList(tlsSpec));
			OkHttpClient secureClient = secureBuilder.build();
			// Lenient Gson accepts some malformed JSON in API responses, such as unquoted names.
			Gson gson = new GsonBuilder().setLenient().create();
			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			// The API host is the mirror setting, which the URL manager holds as its global domain.
			retrofitBuilder.baseUrl(RetrofitUrlManager.getInstance().getGlobalDomain());
			retrofitBuilder.client(secureClient);
			retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
			retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
			// Retrofit builds the proxy from ApiInterface's annotations, and storing it in api
			// makes later calls skip all of the setup above.
			api = retrofitBuilder.build().create(ApiInterface.class);
		}
		return api;
	}

}
