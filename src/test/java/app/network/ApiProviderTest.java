/*
 * Runs calls through the app's Retrofit interface against the StubServer that StandIn starts, with
 * a session signed in before each test. It checks listing, bookmark folders and how an expired
 * access token is handled.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import retrofit2.Response;
import watch.kino.App;
import watch.kino.StandIn;
import watch.kino.api.ApiInterface;
import watch.kino.model.BookmarkList;
import watch.kino.model.BookmarkResult;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class ApiProviderTest {
	Context context;

	/**
	 * StandIn.start clears the cached API and session, so signIn must follow it to store fresh
	 * tokens in the new session.
	 */
	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void aListCallIsFilteredAndPaged() throws Exception {
		ApiInterface api = App.getApi();
		ItemsResponse serials = api.getItems("serial", 1, Collections.emptyMap()).execute().body();
		assertTrue(serials.getItems().size() > 0);
		for (MediaItem item : serials.getItems()) assertEquals("serial", item.getType());
		// A page far past the end of the listing answers with an empty list, not an error.
		ItemsResponse beyond = api.getItems(null, "title", 99).execute().body();
		assertEquals(0, beyond.getItems().size());
	}

	@Test
	public void aCreatedBookmarkFolderIsListedAfterwards() throws Exception {
		ApiInterface api = App.getApi();
		BookmarkResult created = api.createBookmark("Later").execute().body();
		assertEquals(200, (int) created.getStatus());
		BookmarkList folders = api.getBookmarks().execute().body();
		assertTrue(folders.getBookmarks().stream().anyMatch(folder -> "Later".equals(folder.getName())));
	}

	@Test
	public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
		// A 200 answer together with a changed stored token shows the client refreshed the token
		// and retried the call without the caller seeing the failure.
		String before = App.getSessionModel(context).getToken();
		StandIn.server.expireAccessTokens();
		Response<ItemsResponse> response = App.getApi().getItems(null, "title", 1).execute();
		assertEquals(200, response.code());
		assertNotEquals(before, App.getSessionModel(context).getToken());
	}

	@Test
	public void aRefusedRefreshEndsInTheUnauthorisedAnswer() throws Exception {
		String before = App.getSessionModel(context).getToken();
		// With the refresh token replaced, the refresh is refused: the 401 reaches the caller with
		// no body, and the stored access token is left as it was.
		App.getSessionModel(context).setRefreshToken("revoked");
		StandIn.server.expireAccessTokens();
		Response<ItemsResponse> response = App.getApi().getItems(null, "title", 1).execute();
		assertEquals(401, response.code());
		assertNull(response.body());
		assertEquals(before, App.getSessionModel(context).getToken());
	}
}
