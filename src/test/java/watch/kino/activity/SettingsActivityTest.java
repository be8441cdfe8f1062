/*
 * Robolectric tests of the settings screen, each run after StandIn has started and signed in. The
 * setup builds SettingsActivity and takes its SettingsFragment from the R.id.settings container.
 * Tests reach preferences by key through pref and trigger them through click. They then wait on
 * the summaries, toasts, dialogs or started activities that follow.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	Context context;
	SettingsActivity activity;
	SettingsActivity.SettingsFragment settings;

	@Before
	public void open() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		// A device has an id; Robolectric's has none.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The cast fails if the activity puts any other fragment in R.id.settings.
		settings = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
	}

	/**
	 * Gives null when the screen holds no preference with that key; the five-tap test relies on
	 * this for current_mirror.
	 */
	Preference pref(String key) {
		return settings.findPreference(key);
	}

	static void click(Preference preference) {
		// Calls the listener directly rather than clicking a view, so a preference with no click
		// listener throws NullPointerException here.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void theDeviceAndItsSettingsComeFromTheServer() throws Exception {
		// The summary is waited for first, since the assertions below would otherwise read it
		// before it is filled.
		StandIn.waitFor(() -> pref("device_name").getSummary() != null);
		// The title is the one the sign-in last sent (v1/device/notify), as the stand-in holds it.
		String title = App.getApi().getDeviceSettingsSingle().blockingGet().getDevice().getTitle();
		assertEquals(title, pref("device_name").getSummary().toString());
		assertEquals("Москва", pref("server").getSummary().toString());
		String summary = pref("device_settings").getSummary().toString();
		// The summary joins several settings, so two pieces of it are looked for and the whole
		// summary is printed on failure.
		assertTrue(summary, summary.contains("Использовать SSL: 1") && summary.contains("Тип потока: HLS"));
	}

	@Test
	public void unlinkingForgetsTheSessionAndStartsOver() throws Exception {
		click(pref("unlink_device"));
		// The test waits for the activity to finish before it checks the token and the next
		// activity.
		StandIn.waitFor(activity::isFinishing);
		// An unlinked session keeps an empty token, not null.
		assertEquals("", App.getSessionModel(context).getToken());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void clearingTheImageCacheSaysSo() throws Exception {
		click(pref("clear_images"));
		StandIn.waitFor(() -> "Кэш изображений очищен".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theChangelogComesFromTheMirror() throws Exception {
		click(pref("changelog"));
		// The dialog appears only after the changelog has been fetched, so its message is read
		// after this wait.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("Stand-in changelog"));
	}

	@Test
	public void fiveTapsOnTheDeviceIdShowTheMirrorInUse() throws Exception {
		// The mirror entry does not exist until the device id has been tapped five times.
		assertEquals(null, pref("current_mirror"));
		for (int i = 0; i < 5; i++) click(pref("id"));
		assertNotNull(pref("current_mirror"));
		assertEquals(SettingsActivity.SettingsFragment.abbreviateHost("127.0.0.1"), pref("current_mirror").getSummary().toString());
	}
}
