/*
 * Robolectric tests for ISeeActivity, the list of followed items. follow() sets an item's
 * subscribed flag through App.api(), ids() reads the item ids from historyModel, and contextItem()
 * builds a menu item whose menu info carries a list position. With that, tests call
 * onContextItemSelected without a long press. The tests cover the merged order of serials and
 * movies, the sort spinner, a refresh, the context menu's card, play and delete actions, and the
 * retry offered when there is no network.
 */
package watch.kino.activity;

import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class ISeeActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	/** Puts the item on the watchlist (or takes it off) through the API unless it already is (isn't). */
	static void follow(int id, boolean on) throws Exception {
		// toggleSubscribed flips the flag, so it is called only when details shows the other
		// state; calling follow twice with the same value leaves the item as asked.
		if (InfoActivityTest.details(id).isSubscribed() != on) App.api().toggleSubscribed(id).execute();
	}

	/** Opened as the drawer opens it. */
	ISeeActivity open() {
		return Robolectric.buildActivity(ISeeActivity.class, new Intent(context, ISeeActivity.class)).setup().get();
	}

	static List<Integer> ids(ISeeActivity isee) {
		List<Integer> ids = new ArrayList<>();
		// Returns an empty list until the adapter exists and the model holds items, so it can sit
		// in a wait condition from the moment the activity opens.
		if (isee.listAdapter == null || isee.historyModel.getItems() == null) return ids;
		for (Object o : isee.historyModel.getItems()) ids.add(((MediaItem) o).getId());
		return ids;
	}

	static MenuItem contextItem(int id, int position) {
		// getMenuInfo is overridden to hand the activity the given position as both position and
		// id. The target view is null, so only handlers that read just the position can use it.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void theListMergesFollowedSerialsThenMovies() throws Exception {
		follow(103, true);
		follow(201, true);
		ISeeActivity isee = open();
		StandIn.waitFor(() -> ids(isee).contains(103) && ids(isee).contains(201));
		List<MediaItem> items = isee.historyModel.getItems();
		// Serials come first and movies last, checked on the first and last entries only.
		assertTrue(PlayerUtils.isSeries(items.get(0)));
		assertTrue(!PlayerUtils.isSeries(items.get(items.size() - 1)));
		// The grid shows every item the model holds.
		assertEquals(items.size(), isee.binding.grid.getAdapter().getCount());
	}

	@Test
	public void theSortShowsOnlyMovies() throws Exception {
		follow(103, true);
		follow(201, true);
		ISeeActivity isee = open();
		StandIn.waitFor(() -> ids(isee).contains(201));
		// Position 2 of the spinner keeps only movies, so 103 stays while 201 drops out.
		isee.binding.spinner.setSelection(2);
		StandIn.waitFor(() -> ids(isee).contains(103) && !ids(isee).contains(201));
	}

	@Test
	public void aRefreshShowsANewlyFollowedItem() throws Exception {
		follow(104, false);
		ISeeActivity isee = open();
		StandIn.waitFor(() -> isee.listAdapter != null);
		follow(104, true);
		// The refresh listener is read by reflection from SwipeRefreshLayout's field mListener and
		// called directly, in place of a pull gesture.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(isee.binding.swipeRefresh, "mListener");
		refresh.onRefresh();
		StandIn.waitFor(() -> ids(isee).contains(104));
	}

	@Test
	public void theContextMenuPlaysRemovesAndOpensTheCard() throws Exception {
		follow(102, true);
		ISeeActivity isee = open();
		StandIn.waitFor(() -> ids(isee).contains(102));
		// The index in historyModel is used as the list position for every context action below.
		int position = ids(isee).indexOf(102);

		isee.onContextItemSelected(contextItem(R.id.info, position));
		Intent card = InfoActivityTest.next(isee);
		assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(102, card.getIntExtra("video_id", 0));

		// Play goes out as a chooser wrapping the player intent, whose data must start with
		// StandIn.server's base address.
		isee.onContextItemSelected(contextItem(R.id.play, position));
		Intent chooser = InfoActivityTest.next(isee);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent player = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(player.getData().toString().startsWith(StandIn.server.baseUrl()));

		isee.onContextItemSelected(contextItem(R.id.delete, position));
		// Delete first shows an AlertDialog; the item leaves the list, and is no longer followed
		// in the api, only after its positive button.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> !ids(isee).contains(102));
		assertTrue(!InfoActivityTest.details(102).isSubscribed());
	}

	@Test
	public void offlineTheListOffersARetryThatLoadsIt() throws Exception {
		follow(201, true);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the activity shows an AlertDialog and builds no list adapter, as
		// the next lines check.
		shadowOf(cm).setActiveNetworkInfo(null);
		ISeeActivity isee = open();
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(isee.listAdapter == null);
		// The network is restored before the positive button is pressed, so the retry can load the
		// list.
		shadowOf(cm).setActiveNetworkInfo(online);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> ids(isee).contains(201));
	}
}
