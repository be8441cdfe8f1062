package app.network;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import watch.kino.model.DeviceCodeResponse;
import watch.kino.model.TokenResponse;

/**
 * The sign-in API (OAuth on the API host): device-code sign-in and token refresh. Its client has no authenticator, so
 * a refused refresh ends there.
 */
public interface AuthInterface {

	/**
	 * Exchanges the refresh token for a new token pair. A refusal reaches the caller as a failed
	 * response, because this client has no authenticator to retry.
	 */
	@FormUrlEncoded
	@POST("oauth2/token?grant_type=refresh_token")
	Call<TokenResponse> refreshToken(@Field("refresh_token") String refreshToken);

	/** A new device code: the user enters its user code at the verification address. */
	@FormUrlEncoded
	@POST("oauth2/device")
	Call<DeviceCodeResponse> getDeviceCode(@Field("client_id") String clientId);

	/** Polls for the token of a device code; answers 400 with an "error" until it is confirmed. */
	@FormUrlEncoded
	@POST("oauth2/token?grant_type=device_token")
	Call<TokenResponse> getDeviceToken(@Field("code") String code);

	static AuthInterface getApi() {
		return Holder.api;
	}

	/**
	 * Lazy holder: the client is built on the first getApi() call, with the URL manager's global
	 * domain as base, so the manager can switch the host.
	 */
	final class Holder {
		static final AuthInterface api = new Retrofit.Builder()
				.baseUrl(RetrofitUrlManager.getInstance().getGlobalDomain())
				.client(RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build())
				.addConverterFactory(GsonConverterFactory.create())
				.build().create(AuthInterface.class);
	}
}
