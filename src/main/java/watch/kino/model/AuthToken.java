package watch.kino.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, kept in the "session" preferences: access and refresh token, when the
 * access token expires (ms since the epoch) and the last refresh error.
 */
public final class AuthToken {
	public final SharedPreferences prefs;

	public AuthToken(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	/** The access token, or "" when not signed in. */
	public String getToken() {
		// "" rather than null when no token is stored.
		return prefs.getString("access_token", "");
	}

	public void setAccessToken(String token) {
		// apply() writes in the background, but the new value is visible to getToken at once.
		prefs.edit().putString("access_token", token).apply();
	}

	public String getRefreshToken() {
		return prefs.getString("refresh_token", "");
	}

	public void setRefreshToken(String token) {
		prefs.edit().putString("refresh_token", token).apply();
	}

	public long getExpiresAt() {
		// 0 when never set, which as a time in ms is always past.
		return prefs.getLong("expires_at", 0);
	}

	public void setExpiresAt(long expiresAt) {
		prefs.edit().putLong("expires_at", expiresAt).apply();
	}

	public String getLastError() {
		// Null, not "", when no error is stored.
		return prefs.getString("last_error", null);
	}

	public void setLastError(String error) {
		// Storing null removes the key, so getLastError reads null again.
		prefs.edit().putString("last_error", error).apply();
	}
}
