/*
 * Robolectric tests of the watching-history screen after signing in. Each test first records
 * progress through App.api() and executes the call synchronously, so the entries exist before
 * HistoryActivity opens. row lays out the RecyclerView so its view holders exist, and title reads
 * the title of one row. The tests then click a row or its delete button, and check the card that
 * is started or the shrunken list.
 */
package watch.kino.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.activity.InfoActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	HistoryActivity open() {
		return Robolectric.buildActivity(HistoryActivity.class, new Intent(context, HistoryActivity.class)).setup().get();
	}

	static View row(HistoryActivity history, int position) {
		RecyclerView list = history.binding.recyclerView;
		// A RecyclerView makes no view holders until it is measured and laid out; without this,
		// findViewHolderForAdapterPosition returns null.
		list.measure(0, 0);
		// A 1000×2000 frame leaves room for the first rows the tests read.
		list.layout(0, 0, 1000, 2000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String title(HistoryActivity history, int position) {
		return ((TextView) row(history, position).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void theLatestEntryIsFirstAndOpensTheCardAtThatPart() throws Exception {
		// Records progress for show 103, part 2, which the card must later open at.
		App.api().setWatchingInfo(103, 2, 60).execute();
		HistoryActivity history = open();
		StandIn.waitFor(() -> history.historyListAdapter.getItemCount() > 0);
		assertEquals("Долгая дорога", title(history, 0));
		row(history, 0).performClick();
		Intent card = shadowOf(history).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());
		// The action extra tells the card it was opened from history.
		assertEquals("history", card.getStringExtra("action"));

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, card).setup().get();
		StandIn.waitFor(() -> "Долгая дорога".contentEquals(info.titleText.getText()));
		// linkTarget holds the show and the part that the history entry pointed to.
		assertEquals(103, info.linkTarget.showId);
		assertEquals(2, info.linkTarget.part);
	}

	@Test
	public void anEntryIsClearedFromItsButton() throws Exception {
		App.api().setWatchingInfo(104, 1, 30).execute();
		HistoryActivity history = open();
		StandIn.waitFor(() -> history.historyListAdapter.getItemCount() > 0);
		assertEquals("Реки и горы", title(history, 0));
		// The count is taken first because other entries may already exist.
		int before = history.historyListAdapter.getItemCount();
		row(history, 0).findViewById(R.id.delete).performClick();
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Item 0 of the delete dialog removes just this entry; the season test uses item 1.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		StandIn.waitFor(() -> history.historyListAdapter.getItemCount() == before - 1);
		// With a single entry the list is empty afterwards and no title can be read, hence the
		// before == 1 case.
		assertTrue(before == 1 || !"Реки и горы".equals(title(history, 0)));
	}

	@Test
	public void clearingASeasonDropsEachOfItsEpisodes() throws Exception {
		// Two episodes of season 1 of series 203 are recorded, so clearing the season must drop
		// two rows.
		App.api().setWatchingInfoSerial(203, 1, 1, 40).execute();
		App.api().setWatchingInfoSerial(203, 1, 2, 50).execute();
		HistoryActivity history = open();
		StandIn.waitFor(() -> history.historyListAdapter.getItemCount() >= 2);
		int before = history.historyListAdapter.getItemCount();
		row(history, 0).findViewById(R.id.delete).performClick();
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		// Both episodes go at once, so the count falls by two.
		StandIn.waitFor(() -> history.historyListAdapter.getItemCount() == before - 2);
	}
}
