// Stand-in for firebase-analytics' FirebaseAnalytics (in play-services-measurement-api 17.4.0): the
// real one runs under Robolectric but drops every event, since it needs a Firebase app id and with one
// would upload to Google's servers. This one hands each event to the app's copy of the measurement
// engine (app.measurement), which keeps the last 100 events in memory and writes each to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import app.measurement.AppContext;

/** Logs the app's own events ("ExternalPlayer", "Trailer") under origin "app". */
public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private final AppContext engine;

	private FirebaseAnalytics(AppContext engine) {
		this.engine = engine;
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics(AppContext.getInstance(context));
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		engine.events.sendEvent("app", name, params == null ? new Bundle() : params);
	}
}
