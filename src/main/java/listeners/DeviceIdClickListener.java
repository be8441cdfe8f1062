package listeners;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import watch.kino.activity.SettingsActivity;

/**
 * Taps on the device id: the fifth one lists the current mirror entry (hidden by default) with its
 * status, and for the developer refreshes the mirror and proxy line too.
 */
public final class DeviceIdClickListener implements Preference.OnPreferenceClickListener {
	public static final int TAPS = 5;

	/**
	 * A one-slot array, so the count lives outside this listener and is kept across taps.
	 */
	public final int[] counter;
	public final Preference currentMirror;
	public final boolean isDeveloper;
	public final PreferenceCategory category;
	public final Preference currentMirrorProxy;

	public DeviceIdClickListener(int[] counter, Preference currentMirror, boolean isDeveloper, PreferenceCategory category,
			Preference currentMirrorProxy) {
		this.counter = counter;
		this.currentMirror = currentMirror;
		this.isDeveloper = isDeveloper;
		this.category = category;
		this.currentMirrorProxy = currentMirrorProxy;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		counter[0]++;
		// Taps before the fifth are consumed without effect.
		if (counter[0] < TAPS) return true;
		// Reset, so the next five taps refresh the status again.
		counter[0] = 0;
		currentMirror.setSummary(SettingsActivity.SettingsFragment.describeServerStatus(isDeveloper));
		// Added only the first time; later rounds only update the summary.
		if (category.findPreference(currentMirror.getKey()) == null) {
			currentMirror.setIconSpaceReserved(false);
			category.addPreference(currentMirror);
		}
		if (isDeveloper) {
			// The proxy line is updated only for the developer.
			currentMirrorProxy.setSummary(SettingsActivity.SettingsFragment.describeMirrorStatus(true));
		}
		return true;
	}
}
