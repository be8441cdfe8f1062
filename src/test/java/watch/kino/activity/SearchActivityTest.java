/*
 * Tests SearchActivity opened from the catalogue's search action, so it gets the intent the
 * catalogue builds. search types a query, fires the keyboard's search action and waits until the
 * expected view, either the results list or the empty text, is visible and loading has stopped.
 * row forces a measure and layout of the history list so its view holders exist before they are
 * read. Query history outlives the activity and is listed newest first.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import app.search.ui.HistoryViewHolder;
import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	Context context;
	/**
	 * Captured once in setup from RootActivity and reused by every open.
	 */
	Intent searchIntent;

	@Before
	public void fromTheCatalogue() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		root.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		searchIntent = shadowOf(root).getNextStartedActivity();
	}

	SearchActivity open() {
		return Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
	}

	static void search(SearchActivity search, String query, View shown) throws Exception {
		search.searchInput.setText(query);
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Waiting on the view expected for this query keeps results from an earlier query from
		// being read.
		StandIn.waitFor(() -> shown.getVisibility() == View.VISIBLE && search.loadingIndicator.getVisibility() != View.VISIBLE);
	}

	@Test
	public void aQueryListsTheMatchingItems() throws Exception {
		SearchActivity search = open();
		search(search, "гавань", search.resultsView);
		// "гавань" matches exactly one item, 101.
		assertEquals(1, search.resultsView.getAdapter().getCount());
		assertEquals(101, (int) search.results.get(0).getId());

		search(search, "нет такого", search.emptyView);
		assertEquals(View.GONE, search.resultsView.getVisibility());
		// With no match, the results list is hidden and the empty view shows the
		// search_nothing_found string.
		assertEquals(context.getString(R.string.search_nothing_found), search.emptyView.getText().toString());
	}

	HistoryViewHolder row(SearchActivity search, int position) {
		// A fixed 480 by 800 size; without a layout pass the list has no holders, and
		// findViewHolderForAdapterPosition gives null.
		search.historyView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		search.historyView.layout(0, 0, 480, 800);
		return (HistoryViewHolder) search.historyView.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void theHistoryKeepsEarlierQueries() throws Exception {
		SearchActivity first = open();
		search(first, "гавань", first.resultsView);
		search(first, "Дорога", first.resultsView);

		SearchActivity search = open();
		// The newest query comes first: "Дорога" was searched last.
		assertEquals(List.of("Дорога", "гавань"), search.queries);
		assertEquals("гавань", row(search, 1).titleView.getText().toString());
		// A row's delete button forgets it; the row itself searches it again.
		row(search, 1).deleteButton.performClick();
		assertEquals(List.of("Дорога"), search.queries);
		row(search, 0).container.performClick();
		StandIn.waitFor(() -> search.resultsView.getVisibility() == View.VISIBLE);
		// Tapping the remaining row searches "Дорога" again, and its first result is item 103.
		assertEquals(103, (int) search.results.get(0).getId());
		// The deletion is stored: a fresh screen lists only the remaining query.
		assertEquals(List.of("Дорога"), open().queries);
	}
}
