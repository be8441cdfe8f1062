package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The measurement engine's stored state (a copy of Play-services measurement's preferences): s
 * the preferences, u the first-open time, E the session id, v the app-instance id, J the active
 * rollouts, K the install referrer, C whether start-up finished, M the default event parameters.
 */
public final class Q_2 extends AnalyticsConfig {
    static final long SESSION_TIMEOUT = 1800000L;
    public SharedPreferences s;
    public LongPreference u;
    public LongPreference E;
    public LongPreference lastActivity;
    public StringPreference J;
    public StringPreference K;
    public final Flag C = new Flag();
    public BundlePref M;

    public Q_2(AppComponents owner) {
        super(owner);
        owner.expectedComponents++;
    }

    public void j1() {
        s = ((AppComponents) owner).context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
        u = new LongPreference(s, "first_open_time", 0L);
        E = new LongPreference(s, "session_id", 0L);
        lastActivity = new LongPreference(s, "last_activity", 0L);
        v = new StringPreference(s, "app_instance_id");
        J = new StringPreference(s, "active_rollouts");
        K = new StringPreference(s, "install_referrer");
        M = new BundlePref(s, "default_event_parameters");
    }

    public SharedPreferences i1() {
        return s;
    }

    /** Stored state is read and written on the worker. */
    public void e1() {
        ((AppComponents) owner).worker.checkOnWorkerThread();
    }

    /** The stored consent. */
    @Override
    public ConsentSettings k1() {
        if (s == null) return ConsentSettings.NEUTRAL;
        Bundle bundle = new Bundle();
        bundle.putString("ad_storage", s.getString("ad_storage", null));
        bundle.putString("analytics_storage", s.getString("analytics_storage", null));
        return ConsentSettings.fromBundle(bundle);
    }

    /** Whether a consent from source may replace the stored one: lower sources win. */
    public boolean n1(int source) {
        return s == null || source <= s.getInt("consent_source", 100);
    }

    public void storeConsent(ConsentSettings consent, int source) {
        s.edit().putString("ad_storage", consent.isAllowed(StorageType.AD_STORAGE) ? "granted" : "denied")
                .putString("analytics_storage", consent.isAllowed(StorageType.ANALYTICS_STORAGE) ? "granted" : "denied")
                .putInt("consent_source", source).apply();
    }

    public void l1(boolean deferred) {
        s.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** Whether the session has timed out at now (no activity for 30 minutes). */
    public boolean m1(long now) {
        return now - lastActivity.get() > SESSION_TIMEOUT;
    }

    public Boolean enabled() {
        return s != null && s.contains("measurement_enabled") ? Boolean.valueOf(s.getBoolean("measurement_enabled", true)) : null;
    }

    /** Whether start-up finished. */
    public static final class Flag {
        public volatile boolean value;

        public void a(boolean done) {
            value = done;
        }
    }

    /** A stored bundle of string values: r() reads it. */
    public static final class BundlePref {
        private final SharedPreferences prefs;
        private final String key;

        BundlePref(SharedPreferences prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        public Bundle r() {
            Bundle bundle = new Bundle();
            for (String name : prefs.getStringSet(key, java.util.Collections.emptySet())) {
                bundle.putString(name, prefs.getString(key + "." + name, null));
            }
            return bundle;
        }
    }
}
