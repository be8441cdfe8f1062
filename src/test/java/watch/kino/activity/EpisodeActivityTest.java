/*
 * Robolectric tests for EpisodeActivity, the episode list of one season. They reset an episode's
 * watched state through App.api() and open season 1 of item 202 with openSeasonOne(). They start
 * the player from a row, feed a result back with receiveResult, and read the stored watching
 * status through InfoActivityTest.details. One test sends results while App settings hold no
 * player settings or no media item; another asks for a season the serial does not have.
 */
package watch.kino.activity;

import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.App;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EpisodeActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	/** Opens season 1 of 202 as InfoActivity's episodes button does (WatchClickListener): the item and the season number. */
	EpisodeActivity openSeasonOne() throws Exception {
		Intent intent = new Intent(context, EpisodeActivity.class).putExtra("id", 202).putExtra("season", 1);
		EpisodeActivity episodes = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
		// Season 1 of 202 has two episodes; waiting for both keeps the getView calls that follow
		// from reading an empty adapter.
		StandIn.waitFor(() -> episodes.listView.getAdapter().getCount() == 2);
		return episodes;
	}

	@Test
	public void anEpisodePlayedToItsEndIsMarkedWatched() throws Exception {
		// Resets episode 2 of season 1 through the api before the list opens, so the watched mark
		// checked later can only come from the player result.
		App.api().toggleWatchingInfoSerialVideo(202, 1, 2, 0).execute();
		EpisodeActivity episodes = openSeasonOne();
		String row = ((TextView) episodes.adapter.getView(1, null, episodes.listView)).getText().toString();
		// Rows start with the episode number and ". "; after the result the same row is expected
		// to start with "✓ 2. ".
		assertTrue(row, row.startsWith("2. "));

		shadowOf(episodes.listView).performItemClick(1);
		Intent player = InfoActivityTest.next(episodes);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getData().toString().startsWith(StandIn.server.baseUrl()));

		// The result is delivered against the intent the activity started, with end_by set to
		// playback_completion.
		shadowOf(episodes).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("end_by", "playback_completion"));
		StandIn.waitFor(() -> ((TextView) episodes.adapter.getView(1, null, episodes.listView)).getText().toString().startsWith("✓ 2. "));
		// Index 1 of the first season's episodes is episode 2, and a status of 1 is what the api
		// holds once the result has been handled.
		assertEquals(1, InfoActivityTest.details(202).getSeasons().get(0).getEpisodes().get(1).getWatching().getStatus().intValue());
	}

	@Test
	public void aResultWithNoStoredPlayerSettingsOrItemIsStillHandled() throws Exception {
		App.api().toggleWatchingInfoSerialVideo(202, 1, 1, 0).execute();
		EpisodeActivity episodes = openSeasonOne();
		shadowOf(episodes.listView).performItemClick(0);
		Intent player = InfoActivityTest.next(episodes);

		// Without player settings, the series' first episode is the one marked, as its local key says.
		App.getSettings().setPlayerSettings(null);
		// The finally block resets episode 1 through the api whether or not the wait succeeds.
		try {
			shadowOf(episodes).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("end_by", "playback_completion"));
			StandIn.waitFor(() -> InfoActivityTest.details(202).getSeasons().get(0).getEpisodes().get(0).getWatching().getStatus() == 1);
		} finally {
			App.api().toggleWatchingInfoSerialVideo(202, 1, 1, 0).execute();
		}

		// Without an item, as after a download played, there is nothing to report.
		App.getSettings().setMediaItem(null);
		// Both a position result and a completion result are sent with no stored item; the test
		// passes as long as neither throws.
		shadowOf(episodes).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("position", 5000));
		shadowOf(episodes).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("end_by", "playback_completion"));
	}

	@Test
	public void aSeasonTheSerialLacksShowsItsMessage() throws Exception {
		// Season 5 is beyond what 202 has, so the activity shows the message dialog and the list
		// stays empty.
		Intent intent = new Intent(context, EpisodeActivity.class).putExtra("id", 202).putExtra("season", 5);
		EpisodeActivity episodes = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Серии не найдены!", message.getText().toString());
		assertEquals(0, episodes.listView.getAdapter().getCount());
	}
}
