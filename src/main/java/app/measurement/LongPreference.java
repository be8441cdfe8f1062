package app.measurement;

import android.content.SharedPreferences;

/** A stored time in ms (a copy of Play-services measurement's long preference): get() reads it, set() writes it. */
public final class LongPreference {
    private final SharedPreferences prefs;
    private final String key;
    private final long fallback;

    public LongPreference(SharedPreferences prefs, String key, long fallback) {
        this.prefs = prefs;
        this.key = key;
        this.fallback = fallback;
    }

    public long get() {
        // The fallback is returned while the key has never been written.
        return prefs.getLong(key, fallback);
    }

    public void set(long value) {
        // apply() writes to disk asynchronously. A get() made right after still sees the new value
        // in memory.
        prefs.edit().putLong(key, value).apply();
    }
}
