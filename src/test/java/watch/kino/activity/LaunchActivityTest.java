/*
 * Drives LaunchActivity under Robolectric and checks which screen it forwards to. Each test starts
 * signed in through StandIn, then launch builds the launcher with an optional intent, asserts that
 * it finished itself and returns the intent it started. The cases are an offline start, the saved
 * start screen before and after the first run, and browse links whose path picks a catalogue mode
 * or another screen. Preferences written in one step are still there at the next launch in the
 * same test.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.StandIn;
import watch.kino.download.DownloadsActivity;
import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	/**
	 * Application context, set again before each test; used for the connectivity service and the
	 * default preferences.
	 */
	Context context;

	@Before
	public void signedIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	Intent launch(Intent intent) {
		// setup() runs create, start and resume, so the launcher must have chosen its target and
		// called finish by the time it returns.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		assertTrue(launch.isFinishing());
		return shadowOf(launch).getNextStartedActivity();
	}

	@Test
	public void offlineTheStartOpensDownloads() {
		// A null active network makes the device look offline, and the start should then go to the
		// downloads screen.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(DownloadsActivity.class.getName(), launch(null).getComponent().getClassName());
	}

	@Test
	public void theSavedStartScreenOpensAfterTheFirstRun() {
		// The first run records the version and opens the catalogue whatever is saved.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("start_activity", "history").commit();
		// Worked case: "history" is saved, yet the first run opens the catalogue and rewrites the
		// preference to "library".
		assertEquals(RootActivity.class.getName(), launch(null).getComponent().getClassName());
		assertEquals("library", PreferenceManager.getDefaultSharedPreferences(context).getString("start_activity", null));

		String[][] routes = {{"bookmarks", BookmarksActivity.class.getName()}, {"history", ISeeActivity.class.getName()},
				{"library", RootActivity.class.getName()}};
		for (String[] route : routes) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("start_activity", route[0]).commit();
			Intent next = launch(null);
			assertEquals(route[1], next.getComponent().getClassName());
			// Screens other than the catalogue get the "start" extra set to true; for "library"
			// the extra is absent and reads as the default false.
			assertEquals(!route[0].equals("library"), next.getBooleanExtra("start", false));
		}
	}

	@Test
	public void aBrowseLinkOpensItsScope() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.server.baseUrl() + "browse/serials"));
		Intent next = launch(link);
		// The path after the server's base URL picks the scope: "browse/serials" gives mode 2.
		assertEquals(2, next.getIntExtra("mode", 0));
		// The catalogue in mode 2 shows the popular series.
		RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
		assertEquals("Популярные сериалы", root.typeSpinner.getSelectedItem());
		// The grid loads asynchronously, so the item types are checked only after the first items
		// arrive.
		StandIn.waitFor(() -> root.gridView.getAdapter() != null && root.gridView.getAdapter().getCount() > 0);
		for (Object item : root.listState.items) assertEquals("serial", ((MediaItem) item).getType());

		Intent history = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.server.baseUrl() + "browse/history")));
		assertEquals(ISeeActivity.class.getName(), history.getComponent().getClassName());
		Intent other = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.server.baseUrl() + "browse/other")));
		// A browse path that is not recognised opens the catalogue in mode 1.
		assertEquals(1, other.getIntExtra("mode", 0));
	}
}
