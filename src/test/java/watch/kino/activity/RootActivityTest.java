/*
 * Covers the catalogue screen RootActivity against the StandIn server. The tests cover the drawer
 * sections, the list-type spinner, paging, pull to refresh, the offline retry, the new-episodes
 * badge, poster clicks, the long-press menu and back handling. open builds the activity and waits
 * for the grid's first items, section switches sections through the drawer menu, and ids reads the
 * adapter's item ids in order. Loading is asynchronous, so each check of server data goes through
 * StandIn.waitFor. Tests that change the server's subscriptions or bookmarks change them back
 * before they finish.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.download.DownloadsActivity;
import watch.kino.history.HistoryActivity;
import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
	Context context;

	@Before
	public void signedIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	RootActivity open() throws Exception {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		// A non-empty adapter shows that the first page has arrived.
		StandIn.waitFor(() -> root.gridView.getAdapter() != null && root.gridView.getAdapter().getCount() > 0);
		return root;
	}

	static List<Integer> ids(RootActivity root) {
		List<Integer> ids = new ArrayList<>();
		// The adapter null check sits in the loop condition, so a grid that has not loaded yet
		// gives an empty list.
		for (int i = 0; root.gridView.getAdapter() != null && i < root.gridView.getAdapter().getCount(); i++) {
			ids.add(((MediaItem) root.gridView.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	static void section(RootActivity root, int navId) throws Exception {
		root.navigationView.getMenu().performIdentifierAction(navId, 0);
		// The wait also requires the refresh to have ended, so items left from the previous
		// section are not read.
		StandIn.waitFor(() -> root.gridView.getAdapter() != null && root.gridView.getAdapter().getCount() > 0
				&& !root.swipeRefresh.isRefreshing());
	}

	/** The count in the "I'm watching" entry, 0 without one. */
	static int badge(RootActivity root) {
		String title = root.navigationView.getMenu().findItem(R.id.nav_watched).getTitle().toString();
		// Takes the digits inside the final parentheses: a title ending "(3)" gives 3; a title
		// without "(" gives 0.
		return title.contains("(") ? Integer.parseInt(title.replaceAll(".*\\((\\d+)\\)$", "$1")) : 0;
	}

	@Test
	public void drawerSectionsAndTheListSpinner() throws Exception {
		RootActivity root = open();
		section(root, R.id.nav_serials);
		assertEquals("Новые сериалы", root.typeSpinner.getSelectedItem());
		for (Object item : root.listState.items) assertEquals("serial", ((MediaItem) item).getType());

		section(root, R.id.nav_fresh);
		root.typeSpinner.setSelection(1);
		// The popular films: by rating, highest first.
		StandIn.waitFor(() -> ids(root).equals(List.of(103, 102, 101)));
		assertEquals("Популярные фильмы", root.typeSpinner.getSelectedItem());

		// The next start opens the last section and list.
		section(root, R.id.nav_concert);
		root.typeSpinner.setSelection(2);
		// In the updated concerts list, item 521 comes first.
		StandIn.waitFor(() -> ids(root).indexOf(521) == 0);
		// A new activity reopens the remembered section and list with no extra in its intent.
		RootActivity again = open();
		assertEquals("Обновлённые концерты", again.typeSpinner.getSelectedItem());
		assertTrue(again.navigationView.getMenu().findItem(R.id.nav_concert).isChecked());
	}

	@Test
	public void offlineTheGridOffersToRetry() throws Exception {
		RootActivity root = open();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		// The listener is read from SwipeRefreshLayout's private field mListener, so the refresh
		// runs as a pull would, without a gesture.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(root.swipeRefresh, "mListener");
		refresh.onRefresh();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The refresh indicator stays on while the dialog waits for a retry.
		assertTrue(root.swipeRefresh.isRefreshing());

		// The network is restored before the retry so the positive button's reload can succeed and
		// bring back the three items.
		network.setActiveNetworkInfo(online);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> !root.swipeRefresh.isRefreshing());
		assertEquals(3, ids(root).size());
	}

	@Test
	public void theGridLoadsTheNextPage() throws Exception {
		RootActivity root = open();
		section(root, R.id.nav_concert);
		// Selecting the last item makes the grid ask for the next page; the concert section has
		// more than 20 items across 2 pages.
		root.gridView.setSelection(root.gridView.getAdapter().getCount() - 1);
		StandIn.waitFor(() -> root.gridView.getAdapter().getCount() > 20);
		assertEquals(2, root.listState.page);
		assertEquals(2, root.listState.total);
		// 21 distinct ids show that page 2 was appended without repeating page 1.
		assertEquals(21, ids(root).stream().distinct().count());
	}

	@Test
	public void pullToRefreshShowsTheServersChanges() throws Exception {
		RootActivity root = open();
		StandIn.waitFor(() -> badge(root) > 0);
		int before = badge(root);
		// Following the documentary series (with new episodes) elsewhere, then pulling to refresh.
		boolean followed = App.getApi().toggleSubscribed(202).execute().body().getSubscribed();
		try {
			SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(root.swipeRefresh, "mListener");
			refresh.onRefresh();
			assertTrue(root.swipeRefresh.isRefreshing());
			StandIn.waitFor(() -> badge(root) != before && !root.swipeRefresh.isRefreshing());
			assertEquals(followed, badge(root) > before);
		} finally {
			// A second toggle restores the subscription even when an assertion above fails.
			App.getApi().toggleSubscribed(202).execute();
		}
	}

	@Test
	public void theNewEpisodesBadgeCountsTheFollowedSeries() throws Exception {
		RootActivity root = open();
		int expected = 0;
		// The expected badge is the sum of new counts over the first page of the "serials"
		// history.
		for (MediaItem item : App.getApi().getHistory("serials", 1).blockingFirst().getItems()) expected += item.getNewCount();
		// Copied into a final local so the lambda below can use it.
		int count = expected;
		StandIn.waitFor(() -> badge(root) == count);
		assertEquals("Я смотрю (" + count + ")", root.navigationView.getMenu().findItem(R.id.nav_watched).getTitle().toString());
	}

	@Test
	public void aPosterOpensItsDetails() throws Exception {
		RootActivity root = open();
		root.gridView.performItemClick(root.gridView.getChildAt(1), 1, 1);
		Intent next = shadowOf(root).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals((int) ids(root).get(1), next.getIntExtra("video_id", -1));
	}

	MenuItem longPress(RootActivity root, int position, int action) {
		// Builds the menu info the grid would supply for a long press at this position, with the
		// id equal to the position.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(root.gridView.getChildAt(position), position, position);
		// The overridden getMenuInfo hands that info to onContextItemSelected, which reads the
		// chosen item from it.
		MenuItem item = new RoboMenuItem(action) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		root.onContextItemSelected(item);
		return item;
	}

	@Test
	public void theLongPressMenuBookmarksDownloadsAndPlays() throws Exception {
		RootActivity root = open();
		int position = ids(root).indexOf(102);
		// Bookmarks: the folders, checked where the item is; a row adds it, again removes it.
		longPress(root, position, R.id.action_open);
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView folders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Item 102 starts out in the folder on row 2 and not in the one on row 1.
		assertTrue(folders.getAdapter().getItem(1).toString().startsWith("Избранное ("));
		assertFalse(folders.isItemChecked(1));
		assertTrue(folders.isItemChecked(2));
		// The test expects row 1 to be bookmark folder 1: a first click adds the item there and a
		// second click removes it.
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		StandIn.waitFor(() -> inFolder(1, 102));
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		StandIn.waitFor(() -> !inFolder(1, 102));

		// Download: the item's stream goes to the download service.
		longPress(root, position, R.id.details);
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The intent carries ExoPlayer's DownloadService add-download action.
		assertEquals("com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD", download.getAction());

		// Play: the stream offered to the players.
		longPress(root, position, R.id.play);
		StandIn.waitFor(() -> shadowOf(root).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(root).getNextStartedActivity();
		// The started intent is a chooser; the view intent it offers sits in EXTRA_INTENT.
		Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(play.getDataString(), play.getDataString().contains("media/hls/1021/"));
		assertEquals("video/*", play.getType());
	}

	/**
	 * Only page 1 of the folder is searched; API errors become AssertionError so waitFor lambdas
	 * can call this without checked exceptions.
	 */
	static boolean inFolder(int folder, int item) {
		try {
			for (MediaItem i : App.getApi().getBookmarkItems(folder, 1).execute().body().getItems()) {
				if (i.getId() == item) return true;
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void drawerLinksOpenTheirScreens() throws Exception {
		RootActivity root = open();
		Object[][] links = {{R.id.nav_settings, SettingsActivity.class}, {R.id.nav_seen, HistoryActivity.class},
				{R.id.nav_watched, ISeeActivity.class}, {R.id.nav_show_bookmarks, BookmarksActivity.class},
				{R.id.nav_download, DownloadsActivity.class}, {R.id.nav_addons, CollectionsActivity.class},
				{R.id.nav_tv, TVActivity.class}};
		for (Object[] link : links) {
			root.navigationView.getMenu().performIdentifierAction((int) link[0], 0);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own menu entry started.
			assertEquals(((Class<?>) link[1]).getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theDrawerHeaderShowsTheAccount() throws Exception {
		RootActivity root = open();
		TextView name = root.navigationView.getHeaderView(0).findViewById(R.id.user_nameid);
		CircleImageView avatar = root.navigationView.getHeaderView(0).findViewById(R.id.user_picid);
		StandIn.waitFor(() -> name.getText().toString().equals("Демо Пользователь") && avatar.getDrawable() != null);
	}

	@Test
	public void backClosesTheDrawerScrollsUpThenAsksTwice() throws Exception {
		RootActivity root = open();
		section(root, R.id.nav_concert);
		StandIn.waitFor(() -> root.gridView.getAdapter().getCount() > 20);
		DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		// The first back press closes the open drawer.
		root.onBackPressed();
		// The drawer slides shut as it is drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		StandIn.waitFor(() -> {
			root.getWindow().getDecorView().draw(canvas);
			return !drawer.isDrawerOpen(GravityCompat.START);
		});

		root.gridView.setSelection(20);
		StandIn.waitFor(() -> root.gridView.getFirstVisiblePosition() > 0);
		// With the drawer shut and the grid scrolled down, back scrolls to the top instead of
		// finishing.
		root.onBackPressed();
		StandIn.waitFor(() -> root.gridView.getFirstVisiblePosition() == 0);
		assertFalse(root.isFinishing());

		// At the top, the first back press only asks and the next one finishes the screen.
		root.onBackPressed();
		assertFalse(root.isFinishing());
		root.onBackPressed();
		assertTrue(root.isFinishing());
	}
}
