package listeners;

import androidx.preference.Preference;

import mirrors.ServerState;
import watch.kino.activity.SettingsActivity;

/**
 * Taps on the current mirror entry: each one refreshes its status; for the developer every third
 * one switches to the next mirror.
 */
public final class MirrorClickListener implements Preference.OnPreferenceClickListener {
	public static final int TAPS = 3;

	/**
	 * A one-element array, so the count is shared by reference with whoever created it.
	 */
	public final int[] counter;
	public final Preference preference;
	public final boolean isDeveloper;

	public MirrorClickListener(int[] counter, Preference preference, boolean isDeveloper) {
		this.counter = counter;
		this.preference = preference;
		this.isDeveloper = isDeveloper;
	}

	@Override
	public boolean onPreferenceClick(Preference clicked) {
		counter[0]++;
		// Only developers switch mirrors: taps 1 and 2 refresh, tap 3 selects the next mirror and
		// resets to 0. For others the count just grows.
		if (isDeveloper && counter[0] >= TAPS) {
			counter[0] = 0;
			ServerState.selectNext();
		}
		// Set after any switch so the summary shows the new mirror.
		preference.setSummary(SettingsActivity.SettingsFragment.describeServerStatus(isDeveloper));
		return true;
	}
}
