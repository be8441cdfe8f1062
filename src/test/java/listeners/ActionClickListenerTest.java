/*
 * Opens an item's info screen against the StubServer and checks that the trailer button records
 * exactly one event and starts the player in trailer mode.
 */
package listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.measurement.AppContext;
import app.measurement.EventRecorder;
import watch.kino.StandIn;
import watch.kino.activity.InfoActivity;
import watch.kino.activity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {
	Context context;

	/**
	 * Signing in has to follow StandIn.start, which resets the cached API and session.
	 */
	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void theTrailerButtonLogsItsEventAndOpensThePlayer() throws Exception {
		Intent intent = new Intent(context, InfoActivity.class).putExtra("video_id", 101);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		// A non-empty title is taken as the sign that the item's details arrived from the server.
		StandIn.waitFor(() -> info.titleText.getText().length() > 0);
		EventRecorder events = AppContext.getInstance(context).events;
		// Counting before the click lets the test require exactly one new event.
		int before = events.recent.size();

		info.trailerButton.performClick();

		StandIn.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent player = shadowOf(info).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("is_trailer", false));
		assertEquals(before + 1, events.recent.size());
		// peekLast gives the newest event, the one the click recorded.
		EventRecorder.Event event = events.recent.peekLast();
		assertEquals("app", event.origin);
		assertEquals("Trailer", event.name);
		assertEquals(101, event.params.getInt("id"));
	}
}
