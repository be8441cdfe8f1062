package D0;

import android.content.SharedPreferences;

/** A stored time in ms (a copy of Play-services measurement's long preference): c() reads it, d() writes it. */
public final class K_2 {
    private final SharedPreferences prefs;
    private final String key;
    private final long fallback;

    public K_2(SharedPreferences prefs, String key, long fallback) {
        this.prefs = prefs;
        this.key = key;
        this.fallback = fallback;
    }

    public long c() {
        return prefs.getLong(key, fallback);
    }

    public void d(long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
