package app.network;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import logging.Logger;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import watch.kino.model.AuthToken;

/**
 * Answers a 401 by refreshing the access token once (under the lock, so parallel calls refresh
 * only once) and retrying the request with the new token. Gives up, returning null, when the
 * refresh brings no new token or the retried request is refused again.
 */
public final class TokenAuthenticator implements Authenticator {
	public final AuthToken session;
	public final ReentrantLock lock;
	public final DatabaseOpenHelperFactory refresher;

	public TokenAuthenticator(AuthToken session, ReentrantLock lock, DatabaseOpenHelperFactory refresher) {
		this.session = session;
		this.lock = lock;
		this.refresher = refresher;
	}

	@Override
	public Request authenticate(Route route, Response response) throws IOException {
		// A retried request that is refused again gives up, so a bad token cannot loop.
		if (response.priorResponse() != null) return null;
		String sent = response.request().header("Authorization");
		lock.lock();
		try {
			String token = session.getToken();
			// If the refused request carried a different token, another call already refreshed it,
			// so the request is retried with the current token without refreshing.
			if (sent == null || sent.equals("Bearer " + token)) {
				try {
					refresher.refreshAuthToken();
				} catch (IOException e) {
					Logger.error(e, "Token refresh failed");
				}
				// An unchanged token means the refresh failed or gave the same token. Returning
				// null ends the retries.
				if (session.getToken().equals(token)) return null;
			}
			return response.request().newBuilder().header("Authorization", "Bearer " + session.getToken()).build();
		} finally {
			lock.unlock();
		}
	}
}
