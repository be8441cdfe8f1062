package app.measurement;

import android.content.SharedPreferences;

/** A stored string (a copy of Play-services measurement's string preference): get() reads it, set() writes it, null removes it. */
public final class StringPreference {
    private final SharedPreferences prefs;
    private final String key;

    public StringPreference(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        // Null when the key is absent.
        return prefs.getString(key, null);
    }

    public void set(String value) {
        if (value == null) {
            // apply() writes in the background, but a get() right after already sees the new
            // value.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
