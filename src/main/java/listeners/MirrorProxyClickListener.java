/*
 * Each tap rebuilds the mirror status text and shows it as the entry's summary. The tap count
 * lives in a one-element array passed in, so it is state shared with whoever created this
 * listener, not held by the listener alone.
 */
package listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import watch.kino.activity.SettingsActivity;

/**
 * Taps on the mirror and poster-proxy entry: each one refreshes its status; every third one copies
 * the status to the clipboard.
 */
public final class MirrorProxyClickListener implements Preference.OnPreferenceClickListener {
	public static final int TAPS = 3;

	public final SettingsActivity.SettingsFragment fragment;
	public final int[] counter;
	public final Preference preference;
	public final boolean isDeveloper;

	public MirrorProxyClickListener(SettingsActivity.SettingsFragment fragment, int[] counter, Preference preference,
			boolean isDeveloper) {
		this.fragment = fragment;
		this.counter = counter;
		this.preference = preference;
		this.isDeveloper = isDeveloper;
	}

	@Override
	public boolean onPreferenceClick(Preference clicked) {
		String status = SettingsActivity.SettingsFragment.describeMirrorStatus(isDeveloper);
		preference.setSummary(status);
		// The count rises before the activity check, so taps while the fragment is detached still
		// count. Only a tap with an activity resets it, so the count can pass 3 first; for
		// example, 3 and then 4.
		counter[0]++;
		Activity activity = fragment.getActivity();
		if (counter[0] >= TAPS && activity != null) {
			counter[0] = 0;
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// When getSystemService gives no clipboard, nothing is copied and no toast appears,
			// but the counter has already gone back to 0.
			if (clipboard != null) {
				clipboard.setPrimaryClip(ClipData.newPlainText("mirror", status));
				Toast.makeText(activity, "Скопировано", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
}
