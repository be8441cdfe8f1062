/*
 * Robolectric tests of sign-in through a device code. StandIn is started but not signed in, so the
 * session begins with no token. One test checks that LaunchActivity then opens ActivateActivity.
 * Another reads the shown code, confirms it through StandIn and follows the started RootActivity
 * to a filled catalogue grid. The last expires the code and waits for the expiry text.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	Context context;

	@Before
	public void startStandIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
	}

	@Test
	public void withNoTokenTheStartOpensSignIn() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// getNextStartedActivity takes the intent off the shadow's queue; if nothing was started
		// it is null and the next line throws.
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signInCompletesAndTheCatalogueShowsTheFirstPage() throws Exception {
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		// The code view fills once a code has been issued, and that same text is what the test
		// confirms.
		StandIn.waitFor(() -> activate.codeView.getText().length() > 0);
		StandIn.confirm(activate.codeView.getText());
		// peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
		StandIn.waitFor(() -> shadowOf(activate).peekNextStartedActivity() != null);
		Intent next = shadowOf(activate).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!App.getSessionModel(context).getToken().isEmpty());

		// The intent ActivateActivity sent is handed on, so RootActivity starts as it would in the
		// app.
		RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
		GridView grid = root.gridView;
		StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertTrue(grid.getAdapter().getCount() > 0);
	}

	@Test
	public void aCodeLeftUnconfirmedExpiresWithItsMessage() throws Exception {
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		StandIn.waitFor(() -> activate.codeView.getText().length() > 0);
		// After the server expires its device codes, the open screen must show the
		// activate_expired string; contentEquals compares it with the CharSequence that getText
		// returns.
		StandIn.server.expireDeviceCodes();
		String expired = context.getString(R.string.activate_expired);
		StandIn.waitFor(() -> expired.contentEquals(activate.statusView.getText()));
	}
}
