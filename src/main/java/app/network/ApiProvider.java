package app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import adapter.CallAdapterFactory;
import converter.GsonConverter;
import dns.BookmarkListAdapter;
import dns.DohResolver;
import dns.ListenerHolder;
import headers.HeaderInterceptor;
import http.ActionCallback;
import http.HttpCache;
import http.HttpClient;
import http.HttpClientBuilder;
import http.TlsSpec;
import http.TlsSpecBuilder;
import httplog.HttpLogInterceptor;
import httputil.HttpUtil;
import interceptor.ModeInterceptor;
import app.ui3.AppUtils;
import app.ui3.StringDecoder;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import watch.kino.api.ApiInterface;
import watch.kino.model.AuthToken;

public abstract class ApiProvider {
	public static ApiInterface api;

	public static AuthToken session;
	public static final ReentrantLock lock = new ReentrantLock(true);

	public static ApiInterface getApi(final Context context, AuthToken session) {
		if (api == null) {
			ApiProvider.session = session;
			HttpClientBuilder builder = RetrofitUrlManager.getInstance().with(new HttpClientBuilder());
			builder.setReadTimeout(120L, TimeUnit.SECONDS);
			builder.setConnectTimeout(60L, TimeUnit.SECONDS);
			builder.authenticator = new TokenAuthenticator(ApiProvider.session, lock, new DatabaseOpenHelperFactory(context));
			builder.addInterceptor(new ModeInterceptor(3));
			builder.addInterceptor(new Bookmark());
			builder.addInterceptor(new ModeInterceptor(2));
			HeaderInterceptor contextInterceptor = new HeaderInterceptor();
			contextInterceptor.context = context;
			builder.addInterceptor(contextInterceptor);
			builder.addInterceptor(new ModeInterceptor(1));
			builder.addInterceptor(new ApiTimingInterceptor());
			builder.addInterceptor(new HeaderInterceptor(AppUtils.buildUserAgent(context), 4));
			HttpLogInterceptor logInterceptor = new HttpLogInterceptor();
			logInterceptor.level = 1;
			builder.addInterceptor(logInterceptor);
			builder.cache = new HttpCache(new File("cacheDir", "okhttpcache"), 50 * 1024 * 1024L);
			builder.internalCache = null;
			ClockSync.installClockAwareTls(builder);
			HttpClient client = new HttpClient(builder);
			ListenerHolder dnsBuilder = new ListenerHolder(0);
			dnsBuilder.client = client;
			dnsBuilder.url = ActionCallback.parse("https://dns.google/dns-query");
			try {
				dnsBuilder.bootstrapHosts = Arrays.asList(InetAddress.getByName("8.8.4.4"), InetAddress.getByName("8.8.8.8"));
			} catch (UnknownHostException e) {
				throw new RuntimeException(e);
			}
			dnsBuilder.enabled = true;
			new DohResolver(dnsBuilder);
			TlsSpecBuilder tlsBuilder = new TlsSpecBuilder(TlsSpec.MODERN);
			tlsBuilder.setTlsVersions("", "", "");
			tlsBuilder.setCipherSuites(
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
			TlsSpec legacy_tls = new TlsSpec(tlsBuilder);
			HttpClientBuilder secureBuilder = new HttpClientBuilder(client);
			secureBuilder.connectionSpecs = HttpUtil.toImmutableList(Collections.singletonList(legacy_tls));
			HttpClient secureClient = new HttpClient(secureBuilder);
			Gson gson = new GsonBuilder().setLenient().create();
			BookmarkListAdapter retrofitBuilder = new BookmarkListAdapter(6);
			retrofitBuilder.setBaseUrl(StringDecoder.decodeString(""));
			retrofitBuilder.client = secureClient;
			CallAdapterFactory callAdapterFactory = new CallAdapterFactory();
			((ArrayList) retrofitBuilder.callAdapterFactories).add(callAdapterFactory);
			retrofitBuilder.addConverterFactory(GsonConverter.create(gson));
			api = (ApiInterface) retrofitBuilder.build().create(ApiInterface.class);
		}
		return api;
	}

}
