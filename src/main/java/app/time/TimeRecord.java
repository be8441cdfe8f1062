package app.time;

import android.content.SharedPreferences;

/** A time in ms kept in preferences under its key; 0 until set. */
public final class TimeRecord {
    private final SharedPreferences preferences;
    private final String key;

    public TimeRecord(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long getValue() {
        // Returns 0 until a value has been set.
        return preferences.getLong(key, 0L);
    }

    public void setValue(long value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // getValue sees the new value immediately.
        preferences.edit().putLong(key, value).apply();
    }
}
