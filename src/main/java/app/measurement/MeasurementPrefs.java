/*
 * Holds the engine's persisted state in the "measurement.prefs" preferences file. Until load()
 * runs, preferences and every preference wrapper are null. getConsent, canSetConsent and enabled
 * handle that case. storeConsent, setDeferredCollection and isSessionTimedOut need load() to have
 * run first. Consent is stored as "granted" or "denied" strings, together with the source that set
 * it.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The measurement engine's stored state (a copy of Play-services measurement's preferences):
 * preferences, firstOpenTime, sessionId, appInstanceId, activeRollouts, installReferrer,
 * startupDone (whether start-up finished) and defaultEventParams.
 */
public final class MeasurementPrefs extends AnalyticsConfig {
    /**
     * 30 minutes in ms: 30 × 60 × 1000 = 1800000.
     */
    static final long SESSION_TIMEOUT = 1800000L;
    public SharedPreferences preferences;
    public LongPreference firstOpenTime;
    public LongPreference sessionId;
    public LongPreference lastActivity;
    public StringPreference activeRollouts;
    public StringPreference installReferrer;
    public final Flag startupDone = new Flag();
    public BundlePref defaultEventParams;

    public MeasurementPrefs(AppComponents owner) {
        super(owner);
        // Counts itself among the parts the owner waits for as soon as it is built; it is not
        // counted again in load().
        owner.expectedComponents++;
    }

    public void load() {
        preferences = ((AppComponents) owner).context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
        firstOpenTime = new LongPreference(preferences, "first_open_time", 0L);
        sessionId = new LongPreference(preferences, "session_id", 0L);
        lastActivity = new LongPreference(preferences, "last_activity", 0L);
        // appInstanceId is declared in AnalyticsConfig; load fills it along with the fields
        // declared here.
        appInstanceId = new StringPreference(preferences, "app_instance_id");
        activeRollouts = new StringPreference(preferences, "active_rollouts");
        installReferrer = new StringPreference(preferences, "install_referrer");
        defaultEventParams = new BundlePref(preferences, "default_event_parameters");
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** Stored state is read and written on the worker. */
    public void checkOnWorkerThread() {
        ((AppComponents) owner).worker.checkOnWorkerThread();
    }

    /** The stored consent. */
    @Override
    public ConsentSettings getConsent() {
        // Before load() the stored consent is neutral.
        if (preferences == null) return ConsentSettings.NEUTRAL;
        Bundle bundle = new Bundle();
        bundle.putString("ad_storage", preferences.getString("ad_storage", null));
        bundle.putString("analytics_storage", preferences.getString("analytics_storage", null));
        return ConsentSettings.fromBundle(bundle);
    }

    /** Whether a consent from source may replace the stored one: lower sources win. */
    public boolean canSetConsent(int source) {
        // Lower or equal sources replace higher ones. For example, with stored source 30, source
        // 20 may replace it and 40 may not. With no stored source the default is 100, so any
        // source up to 100 is accepted. Before load() every source is accepted.
        return preferences == null || source <= preferences.getInt("consent_source", 100);
    }

    public void storeConsent(ConsentSettings consent, int source) {
        // Only ad and analytics storage are kept. The source is saved so canSetConsent can compare
        // later calls against it.
        preferences.edit().putString("ad_storage", consent.isAllowed(StorageType.AD_STORAGE) ? "granted" : "denied")
                .putString("analytics_storage", consent.isAllowed(StorageType.ANALYTICS_STORAGE) ? "granted" : "denied")
                .putInt("consent_source", source).apply();
    }

    public void setDeferredCollection(boolean deferred) {
        preferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** Whether the session has timed out at now (no activity for 30 minutes). */
    public boolean isSessionTimedOut(long now) {
        // For example, with lastActivity at 1,000,000 and now at 2,800,001, the gap is 1,800,001,
        // which is above the timeout, so the result is true. A gap of exactly 30 minutes is not
        // timed out. A never-set lastActivity reads 0.
        return now - lastActivity.get() > SESSION_TIMEOUT;
    }

    public Boolean enabled() {
        // Gives three states: null when never set or before load(), otherwise the stored boolean.
        // The true default never applies because contains is checked first.
        return preferences != null && preferences.contains("measurement_enabled") ? Boolean.valueOf(preferences.getBoolean("measurement_enabled", true)) : null;
    }

    /** Whether start-up finished. */
    public static final class Flag {
        /**
         * volatile so that a write on one thread is seen by reads on other threads.
         */
        public volatile boolean value;

        public void set(boolean done) {
            value = done;
        }
    }

    /** A stored bundle of string values: get() reads it. */
    public static final class BundlePref {
        private final SharedPreferences prefs;
        private final String key;

        BundlePref(SharedPreferences prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        public Bundle get() {
            Bundle bundle = new Bundle();
            // The names are stored as a string set under key, and each value is stored under key +
            // "." + name. For example, "x" is read from "default_event_parameters.x". A missing
            // set gives an empty bundle.
            for (String name : prefs.getStringSet(key, java.util.Collections.emptySet())) {
                bundle.putString(name, prefs.getString(key + "." + name, null));
            }
            return bundle;
        }
    }
}
