/*
 * Signs a device in by the device-code flow: one request gets a code, then a self-rescheduling
 * poll asks for the token until it arrives, the server refuses it or the local deadline passes.
 * deviceCode marks the active attempt. Clearing it stops the poll and makes late answers for that
 * code ignored. The destroyed flag does the same after onDestroy, because Retrofit callbacks can
 * still arrive then. On success the session is saved, the device info is sent, and the catalogue
 * opens whether or not that send worked.
 */
package watch.kino.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wang.avi.AVLoadingIndicatorView;

import app.network.AuthInterface;
import app.ui3.AppUtils;
import app.pool.PoolTask;
import app.ui3.Dialogs;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import watch.kino.App;
import watch.kino.R;
import watch.kino.model.AuthToken;
import watch.kino.model.DeviceCodeResponse;
import watch.kino.model.TokenResponse;

/**
 * Device-code sign-in: asks the API for a device code, shows the user code and the address where
 * to enter it, and polls at the answer's interval until the code is confirmed or expires. Then it
 * saves the session, sends this device's info and opens the catalogue.
 */
public class ActivateActivity extends AppCompatActivity {

	/** Poll delay when the answer has no interval, in seconds. */
	public static final int DEFAULT_INTERVAL = 5;
	/** Code lifetime when the answer has none, in seconds. */
	public static final int DEFAULT_EXPIRES_IN = 300;

	public TextView uriView;
	public TextView codeView;
	public TextView statusView;
	public AVLoadingIndicatorView loadingIndicator;

	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept so onDestroy can cancel the requests still in flight.
	 */
	public Call<DeviceCodeResponse> codeCall;
	public Call<TokenResponse> tokenCall;
	/**
	 * The code being polled; null when there is none (before the answer, after success or after a
	 * failure).
	 */
	public String deviceCode;
	/**
	 * The wait between polls; it starts from the answer's interval and grows by 5 s on each
	 * slow_down.
	 */
	public long intervalMillis;
	/**
	 * Wall-clock deadline in milliseconds, checked before every poll.
	 */
	public long expiresAt;
	public boolean destroyed = false;

	public final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			poll();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		AppUtils.setNavigationBarBlack(this);

		uriView = findViewById(R.id.activate_uri);
		codeView = findViewById(R.id.activate_code);
		statusView = findViewById(R.id.activate_status);
		loadingIndicator = findViewById(R.id.activate_progress);
		AppUtils.applyLoadingIndicator(this, loadingIndicator);

		activate();
	}

	/** Requests a new device code and starts polling for its token. */
	public final void activate() {
		// Drops a pending poll and the old code first, so nothing left from an earlier attempt
		// runs against this one.
		handler.removeCallbacks(pollRunnable);
		deviceCode = null;
		codeView.setText("");
		uriView.setText("");
		statusView.setText(R.string.activate_requesting);
		loadingIndicator.smoothToShow();

		codeCall = AuthInterface.getApi().getDeviceCode(AppUtils.apiKey);
		codeCall.enqueue(new Callback<DeviceCodeResponse>() {
			@Override
			public void onResponse(Call<DeviceCodeResponse> call, Response<DeviceCodeResponse> response) {
				if (destroyed) return;
				DeviceCodeResponse body = response.body();
				if (!response.isSuccessful() || body == null || body.getCode() == null) {
					Logger.warn("device code: HTTP %s", response.code());
					showFailure(getString(R.string.activate_error));
					return;
				}
				onDeviceCode(body);
			}

			@Override
			public void onFailure(Call<DeviceCodeResponse> call, Throwable t) {
				if (destroyed || call.isCanceled()) return;
				Logger.warn(t, "device code request failed");
				showFailure(getString(R.string.activate_error));
			}
		});
	}

	public final void onDeviceCode(DeviceCodeResponse code) {
		deviceCode = code.getCode();
		// A missing or non-positive value takes the default: an interval of null or 0 becomes 5,
		// which gives intervalMillis 5000.
		int interval = code.getInterval() != null && code.getInterval() > 0 ? code.getInterval() : DEFAULT_INTERVAL;
		int expiresIn = code.getExpiresIn() != null && code.getExpiresIn() > 0 ? code.getExpiresIn() : DEFAULT_EXPIRES_IN;
		intervalMillis = interval * 1000L;
		// The multiplications are done in long: an expiresIn of 600 puts expiresAt 600000 ms after
		// now.
		expiresAt = System.currentTimeMillis() + expiresIn * 1000L;

		uriView.setText(getString(R.string.activate_instructions, code.getVerificationUri()));
		codeView.setText(code.getUserCode());
		statusView.setText(R.string.activate_waiting);
		// The first token request waits one full interval.
		handler.postDelayed(pollRunnable, intervalMillis);
	}

	/** One token request for the current device code. */
	public final void poll() {
		if (destroyed || deviceCode == null) return;
		// The deadline is enforced here on the device, so polling ends even if the server keeps
		// answering authorization_pending.
		if (System.currentTimeMillis() >= expiresAt) {
			showFailure(getString(R.string.activate_expired));
			return;
		}
		// The code is captured so an answer that arrives after the code was replaced or cleared is
		// dropped.
		final String code = deviceCode;
		tokenCall = AuthInterface.getApi().getDeviceToken(code);
		tokenCall.enqueue(new Callback<TokenResponse>() {
			@Override
			public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
				if (destroyed || !code.equals(deviceCode)) return;
				TokenResponse body = response.body();
				if (response.isSuccessful() && body != null && body.getAccessToken() != null) {
					onToken(body);
					return;
				}
				String error = readError(response);
				Logger.debug("device token: HTTP %s %s", response.code(), error);
				// Both answers mean "keep polling"; slow_down also lengthens the wait for this and
				// every later poll, for example 5000 becomes 10000 and then 15000.
				if ("authorization_pending".equals(error) || "slow_down".equals(error)) {
					if ("slow_down".equals(error)) intervalMillis += 5000L;
					handler.postDelayed(pollRunnable, intervalMillis);
				} else if ("expired_token".equals(error)) {
					showFailure(getString(R.string.activate_expired));
				} else if ("access_denied".equals(error)) {
					showFailure(getString(R.string.activate_denied));
				} else if ("invalid_grant".equals(error)) {
					showFailure(getString(R.string.activate_invalid));
				} else {
					showFailure(getString(R.string.activate_error));
				}
			}

			@Override
			public void onFailure(Call<TokenResponse> call, Throwable t) {
				if (destroyed || call.isCanceled()) return;
				// A network hiccup does not end the sign-in: the next poll tries again.
				Logger.warn(t, "device token request failed");
				// Retries use the same interval; only the deadline check in poll ends a run of
				// network failures.
				handler.postDelayed(pollRunnable, intervalMillis);
			}
		});
	}

	/** The "error" member of an OAuth error answer, or null. */
	public static String readError(Response<?> response) {
		try {
			if (response.errorBody() == null) return null;
			// The error body can be read only once; anything that is not a JSON object with a
			// string "error" ends in the catch and gives null.
			JsonObject o = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
			return o.has("error") ? o.get("error").getAsString() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves the session, sends the device info and opens the catalogue. */
	public final void onToken(TokenResponse token) {
		// Clearing the code makes any later poll return at once.
		deviceCode = null;
		AuthToken session = App.getSessionModel(getApplicationContext());
		session.setAccessToken(token.getAccessToken());
		// A missing refresh token is stored as an empty string, not null.
		session.setRefreshToken(token.getRefreshToken() != null ? token.getRefreshToken() : "");
		long expiresIn = token.getExpiresIn() != null ? token.getExpiresIn() : 0;
		// With no expires_in in the answer, expiresAt is set to the current time.
		session.setExpiresAt(System.currentTimeMillis() + expiresIn * 1000L);
		session.setLastError(null);
		statusView.setText(R.string.activate_done);

		String title = Build.MANUFACTURER + " " + Build.MODEL;
		String hardware = Build.HARDWARE;
		// The software string has the form "Android <release> (API <level>)".
		String software = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
		App.getApi().updateDeviceInfo(title, hardware, software).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				Logger.debug("device notify: HTTP %s", response.code());
				openCatalogue();
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				// The sign-in holds even when the device info could not be sent.
				Logger.warn(t, "device notify failed");
				openCatalogue();
			}
		});
	}

	public final void openCatalogue() {
		// The device-info callback is not cancelled in onDestroy, so it may arrive after the
		// screen has gone.
		if (destroyed) return;
		loadingIndicator.smoothToHide();
		Intent intent = new Intent(this, RootActivity.class);
		intent.putExtra("mode", 0);
		// With CLEAR_TOP and SINGLE_TOP, an existing RootActivity in the task is reused and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** Shows why the sign-in stopped; the user may ask for a new code or leave. */
	public final void showFailure(String message) {
		// Stops polling and clears the code, so an answer still in flight for it is ignored.
		handler.removeCallbacks(pollRunnable);
		deviceCode = null;
		loadingIndicator.smoothToHide();
		statusView.setText(message);
		// The status text is still updated, but no dialog is shown once the activity is finishing.
		if (isFinishing()) return;
		Dialogs.show(this, getString(R.string.activate_title), message,
				getString(R.string.activate_new_code), getString(R.string.action_cancel), true,
				new PoolTask(this, 22));
	}

	@Override
	public void onDestroy() {
		// Set before the calls are cancelled; cancelling delivers onFailure, which checks both
		// this flag and isCanceled.
		destroyed = true;
		handler.removeCallbacks(pollRunnable);
		if (codeCall != null) codeCall.cancel();
		if (tokenCall != null) tokenCall.cancel();
		super.onDestroy();
	}
}
