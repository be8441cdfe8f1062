package B4;

import android.content.SharedPreferences;

/** A stored string (a copy of Play-services measurement's string preference): l() reads it, m() writes it, null removes it. */
public final class b {
    private final SharedPreferences prefs;
    private final String key;

    public b(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String l() {
        return prefs.getString(key, null);
    }

    public void m(String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
