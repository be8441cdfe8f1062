package watch.kino;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.network.ApiProvider;
import mirrors.ServerState;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import stubs.server.StubServer;

/**
 * The API stand-in for tests and the start: one server a JVM, on a free port, and the app's
 * mirror setting pointed at it.
 */
public final class StandIn {
	/**
	 * There is one server for the whole JVM, shared by every test, so data one test changes is
	 * visible to later tests.
	 */
	public static StubServer server;

	/**
	 * Synchronized, so concurrent callers create at most one server.
	 */
	public static synchronized StubServer start(Context context) throws Exception {
		// OkHttp keeps the JVM's TLS; Retrofit, seeing Android's VM, then hands its callbacks to
		// the main looper as it does on a device.
		String jvm = System.getProperty("kino.vm.name", System.getProperty("java.vm.name"));
		// The real VM name is saved in kino.vm.name on the first call. Later calls, which find
		// java.vm.name already set to "Dalvik", can still restore it before Platform.get().
		System.setProperty("kino.vm.name", jvm);
		System.setProperty("java.vm.name", jvm);
		Platform.get();
		System.setProperty("java.vm.name", "Dalvik");
		if (server == null) {
			server = new StubServer(new File("stubs/server/catalog.json"));
			// Port 0 lets the system pick a free port. The server uses the given PKCS#12 keystore
			// and password.
			server.start(0, new File("target/stub.p12"), "changeit".toCharArray());
		}
		// commit() writes synchronously, so ServerState.load reads the new mirror.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mirrors", server.baseUrl()).commit();
		ServerState.load(context);
		// The cached API and session are cleared, so none made before this mirror was set is used.
		ApiProvider.api = null;
		App.session = null;
		return server;
	}

	/** Signs in as a person would: asks for a device code, confirms it on the page, takes the token. */
	public static void signIn(Context context) throws Exception {
		OkHttpClient http = new OkHttpClient();
		JSONObject code = post(http, "oauth2/device", new FormBody.Builder().build());
		// The device code is confirmed before the token is requested. The token call comes only
		// after confirmation.
		confirm(code.getString("user_code"));
		JSONObject token = post(http, "oauth2/token", new FormBody.Builder()
				.add("grant_type", "device_token").add("code", code.getString("code")).build());
		App.getSessionModel(context).setAccessToken(token.getString("access_token"));
		App.getSessionModel(context).setRefreshToken(token.getString("refresh_token"));
	}

	/** Confirms a user code on the stand-in's page, as a person would. */
	public static void confirm(CharSequence userCode) throws Exception {
		post(new OkHttpClient(), "device", new FormBody.Builder().add("user_code", userCode.toString()).build());
	}

	static JSONObject post(OkHttpClient http, String path, FormBody form) throws Exception {
		try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + path).post(form).build()).execute()) {
			String body = response.body().string();
			// A body that does not start with "{" gives an empty object instead of a parse error,
			// so callers that ignore the reply, such as confirm, do not fail.
			return body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
		}
	}

	/** Runs the main looper, letting its clock move on, until the condition holds (or 20 s pass). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 20 s timeout is wall-clock time, not looper time.
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
			// Advancing the looper clock 100 ms each round lets delayed posts run. The sleep gives
			// network threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/**
	 * Waits for the condition, then lets the main looper run what other threads post meanwhile:
	 * an image load shared by two views reaches one before it is handed to the other.
	 */
	public static void settle(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition);
		// The pause lets other threads post. idle() then runs those posts without moving the
		// clock.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
