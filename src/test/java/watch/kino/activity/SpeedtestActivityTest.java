/*
 * One Robolectric test that signs in, opens the speed test from the settings' speedtest entry and
 * runs it against the server. It checks that stop is enabled during the run, and that a speed with
 * two decimals is shown at the end.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeedtestActivityTest {

	@Test
	public void theSpeedIsMeasuredAgainstTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Opened from the settings' entry.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The same fragment lookup as in SettingsActivityTest; the entry's listener starts
		// SpeedtestActivity, and its intent is reused to build that activity.
		Preference entry = ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
				.findFragmentById(R.id.settings)).findPreference("speedtest");
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		SpeedtestActivity test = Robolectric.buildActivity(SpeedtestActivity.class, intent).setup().get();

		TextView status = test.findViewById(R.id.status);
		// The status line names the server once it is known, and only then is the run started.
		StandIn.waitFor(() -> status.getText().toString().contains("Сервер: Москва"));
		Button start = test.findViewById(R.id.button);
		Button stop = test.findViewById(R.id.button_stop);
		start.performClick();
		// Right after the click the run is under way, so stop must already be enabled.
		assertTrue(stop.isEnabled());
		// Start is enabled again when the run ends, and that marks the point at which the result
		// can be read.
		StandIn.waitFor(start::isEnabled);
		ViewGroup parent = (ViewGroup) status.getParent();
		// The speed view is found by position: it is the second view after status in the same
		// parent, so reordering that layout breaks this lookup.
		TextView speed = (TextView) parent.getChildAt(parent.indexOfChild(status) + 2);
		// Needs digits, a point, exactly two decimals and the unit, e.g. "12.34 Мбит/с".
		assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d+\\.\\d\\d Мбит/с"));
		assertEquals(false, stop.isEnabled());
	}
}
