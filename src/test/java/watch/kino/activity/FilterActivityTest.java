/*
 * Robolectric tests for the catalogue filter. Before each test RootActivity is built and its grid
 * waited for. filter() takes the intent RootActivity started for a result, builds FilterActivity
 * from it, and waits for the genre and country lists. choose() selects a spinner entry by its
 * label. back() hands FilterActivity's result code and intent to RootActivity. The test applies a
 * filter, checks the narrowed grid and its label, then reopens the filter and resets it.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
	/**
	 * The catalogue built before each test; it starts the filter and receives its result.
	 */
	RootActivity root;

	@Before
	public void theCatalogue() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		StandIn.waitFor(() -> root.gridView.getAdapter() != null && root.gridView.getAdapter().getCount() > 0);
	}

	/** Opens the filter as the catalogue does, lets the lists load, acts on it and hands back its result. */
	FilterActivity filter(IntentForResult started) throws Exception {
		// Both the toolbar action and the filter label start the filter with request code 1.
		assertEquals(1, started.requestCode);
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
		// Waits for more than one entry in both the genre and the country spinner before the test
		// selects from them.
		StandIn.waitFor(() -> filter.genreSpinner.getCount() > 1 && filter.countrySpinner.getCount() > 1);
		return filter;
	}

	static void choose(Spinner spinner, String label) {
		// There is no break, so if a label repeats the last match is selected; the assertion fails
		// when no entry matches.
		for (int i = 0; i < spinner.getCount(); i++) if (label.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
		assertEquals(label, spinner.getSelectedItem());
	}

	void back(FilterActivity filter, IntentForResult started) {
		// Apply and Reset must both finish the activity, because its result reaches the catalogue
		// only through this hand-over.
		assertTrue(filter.isFinishing());
		shadowOf(root).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void aFilterReloadsTheGridFiltered() throws Exception {
		root.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
		IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		FilterActivity filter = filter(started);
		assertEquals("Фильмы", filter.typeSpinner.getSelectedItem());
		choose(filter.genreSpinner, "Приключения");
		choose(filter.countrySpinner, "Франция");
		choose(filter.sortSpinner, "По году");
		filter.findViewById(R.id.filter_apply).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		back(filter, started);

		// Only item 103 matches the chosen genre, country and sort. The wait also needs the
		// refresh to have stopped, so the grid is final.
		StandIn.waitFor(() -> RootActivityTest.ids(root).equals(List.of(103)) && !root.swipeRefresh.isRefreshing());
		assertEquals(View.GONE, root.typeSpinner.getVisibility());
		// The label is "ФИЛЬТР" followed by each chosen value and a space, the trailing space
		// included.
		assertEquals("ФИЛЬТР Приключения Франция По году ", root.filterView.getText().toString());

		// The label opens the filter again; Reset turns it off and the list comes back whole.
		root.filterView.performClick();
		started = shadowOf(root).getNextStartedActivityForResult();
		filter = filter(started);
		// The reopened filter still shows the genre chosen before.
		assertEquals("Приключения", filter.genreSpinner.getSelectedItem());
		filter.findViewById(R.id.filter_reset).performClick();
		back(filter, started);
		StandIn.waitFor(() -> RootActivityTest.ids(root).size() == 3);
		// With the filter reset, the full list of three returns and the type spinner is shown
		// again.
		assertEquals(View.VISIBLE, root.typeSpinner.getVisibility());
	}
}
