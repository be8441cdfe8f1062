package prefs;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

/**
 * Change of a settings switch, by kind. Kind 4 (the API timing log): the viewer entry is listed in
 * the category only while logging is on.
 */
public final class PrefChangeListener implements Preference.OnPreferenceChangeListener {
	public final int kind;
	public final Object first;
	public final Object second;

	public PrefChangeListener(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (kind == 4) {
			PreferenceCategory category = (PreferenceCategory) first;
			Preference viewer = (Preference) second;
			if (Boolean.TRUE.equals(newValue)) {
				// The check first means switching on twice never lists the entry twice.
				if (category.findPreference(viewer.getKey()) == null) category.addPreference(viewer);
			} else {
				category.removePreference(viewer);
			}
		}
		// This is always true, so the new value is saved for every kind.
		return true;
	}
}
