/*
 * Opens SQLite databases through the framework helper and also refreshes the tokens of the shared
 * session. ApiProvider hands an instance of it to its authenticator.
 */
package app.network;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.io.IOException;

import logging.Logger;

import watch.kino.model.TokenResponse;

public final class DatabaseOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
	public final Context context;

	public DatabaseOpenHelperFactory(final Context context) {
		this.context = context;
	}

	/**
	 * Blocks on a synchronous refresh call and reads ApiProvider.session, so getApi must already
	 * have set a session. A null body only logs an error and leaves the session unchanged.
	 */
	public void refreshAuthToken() throws IOException {
		TokenResponse token = AuthInterface.getApi()
				.refreshToken(ApiProvider.session.getRefreshToken()).execute().body();
		if (token != null) {
			ApiProvider.session.setAccessToken(token.getAccessToken());
			ApiProvider.session.setRefreshToken(token.getRefreshToken());
			// expiresIn is treated as seconds, so a value of 3600 gives an expiry 3,600,000 ms
			// after now.
			ApiProvider.session.setExpiresAt(System.currentTimeMillis() + (token.getExpiresIn()) * 1000L);
			ApiProvider.session.setLastError(null);
		} else {
			Logger.error("Cannot update token");
		}

	}

	@Override
	public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
		return new FrameworkSQLiteOpenHelperFactory().create(configuration);
	}
}
