package watch.kino;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.File;

import app.network.ApiProvider;
import mirrors.ServerState;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.StubServer;

/**
 * The API stand-in for tests: one server a JVM, on a free port, and the app's mirror setting
 * pointed at it.
 */
public final class StandIn {
	public static StubServer server;

	public static synchronized StubServer start(Context context) throws Exception {
		if (server == null) {
			server = new StubServer(new File("stubs/server/catalog.json"));
			server.start(0, new File("target/stub.p12"), "changeit".toCharArray());
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mirrors", server.baseUrl()).commit();
		ServerState.load(context);
		ApiProvider.api = null;
		App.session = null;
		return server;
	}

	/** Signs in as a person would: asks for a device code, confirms it on the page, takes the token. */
	public static void signIn(Context context) throws Exception {
		OkHttpClient http = new OkHttpClient();
		JSONObject code = post(http, "oauth2/device", new FormBody.Builder().build());
		post(http, "device", new FormBody.Builder().add("user_code", code.getString("user_code")).build());
		JSONObject token = post(http, "oauth2/token", new FormBody.Builder()
				.add("grant_type", "device_token").add("code", code.getString("code")).build());
		App.getSessionModel(context).setAccessToken(token.getString("access_token"));
		App.getSessionModel(context).setRefreshToken(token.getString("refresh_token"));
	}

	static JSONObject post(OkHttpClient http, String path, FormBody form) throws Exception {
		try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + path).post(form).build()).execute()) {
			String body = response.body().string();
			return body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
		}
	}
}
