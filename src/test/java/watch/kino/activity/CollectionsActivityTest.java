/*
 * Robolectric tests for CollectionsActivity. With no extra it lists collections; with a
 * collection_id extra it shows that collection's items. The first test goes from the list to a
 * collection to an item's card. The second changes the sort spinner and checks the new order. The
 * third calls MovieListAdapter directly through card(). It checks that a view reused for an item
 * without a poster does not end up showing another item's poster.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.search.ui.MovieListAdapter;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.model.MediaItem;
import watch.kino.model.Posters;

@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void aCollectionOpensWithItsItemsAndAnItemOpensItsCard() throws Exception {
		CollectionsActivity list = Robolectric.buildActivity(CollectionsActivity.class, new Intent(context, CollectionsActivity.class)).setup().get();
		// The list holds three collections here; waiting on the size makes the load finish before
		// any title is read.
		StandIn.waitFor(() -> list.collections.size() == 3);
		// Sorted by views, most first.
		assertEquals("Новинки сезона", list.collections.get(0).getTitle());
		shadowOf(list.gridView).performItemClick(0);
		Intent opened = InfoActivityTest.next(list);
		assertEquals(CollectionsActivity.class.getName(), opened.getComponent().getClassName());
		// The top collection by views has id 3 and opens in the same activity class, now with
		// collection_id.
		assertEquals(3, opened.getIntExtra("collection_id", 0));

		CollectionsActivity collection = Robolectric.buildActivity(CollectionsActivity.class, opened).setup().get();
		// Collection 3 holds two items with 102 first; the second tile, position 1, opens the card
		// for 203.
		StandIn.waitFor(() -> collection.items.size() == 2);
		assertEquals(102, collection.items.get(0).getId().intValue());
		shadowOf(collection.gridView).performItemClick(1);
		Intent card = InfoActivityTest.next(collection);
		assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(203, card.getIntExtra("video_id", 0));
	}

	@Test
	public void anotherSortOrdersTheListAgain() throws Exception {
		CollectionsActivity list = Robolectric.buildActivity(CollectionsActivity.class, new Intent(context, CollectionsActivity.class)).setup().get();
		StandIn.waitFor(() -> list.collections.size() == 3);
		// Position 2 of sortSpinner gives the sort value "created-". The wait also needs !loading,
		// so the reload has finished and not just the field changed.
		list.sortSpinner.setSelection(2);
		StandIn.waitFor(() -> "created-".equals(list.sort) && !list.loading);
		assertEquals("Новинки сезона", list.collections.get(0).getTitle());
		// Under this sort the same collection still comes first, and "Лучшее за десятилетие" is
		// last of the three.
		assertEquals("Лучшее за десятилетие", list.collections.get(2).getTitle());
	}

	/** A card of the adapter, measured and laid out as the grid would, so its poster can load. */
	static View card(MovieListAdapter adapter, int position, View convertView) {
		// A FrameLayout parent gives getView layout params to inflate against. The returned view
		// may be the convertView passed in, so the nested calls below can rebind one card to
		// another position.
		View card = adapter.getView(position, convertView, new FrameLayout(adapter.context));
		card.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		card.layout(0, 0, 300, 500);
		return card;
	}

	@Test
	public void aRecycledCardOfAnItemWithoutPosterShowsNoOtherPoster() throws Exception {
		// A poster address no card has loaded yet, so its load is still on its way.
		MediaItem withPoster = InfoActivityTest.details(102);
		// The nanoTime query makes the address different on every run.
		withPoster.setPosters(new Gson().fromJson("{\"medium\":\"" + StandIn.server.baseUrl()
				+ "media/poster/102/medium.png?" + System.nanoTime() + "\"}", Posters.class));
		MediaItem without = InfoActivityTest.details(103);
		without.setPosters(null);
		MovieListAdapter adapter = new MovieListAdapter(context, Arrays.asList(withPoster, without));

		// Builds a card for position 1, the item without a poster, and rebinds it to 102, which
		// starts the poster load. The next line binds it back to position 1 while that load is
		// still pending.
		View recycled = card(adapter, 0, card(adapter, 1, null));
		adapter.getView(1, recycled, null);
		// A separate card for 102, built the same way; once its poster shows as a BitmapDrawable,
		// the first load has also had its chance to finish.
		ImageView other = card(adapter, 0, card(adapter, 1, null)).findViewById(R.id.poster);
		StandIn.settle(() -> other.getDrawable() instanceof BitmapDrawable);
		// The recycled view, now bound to 103, must not have been given 102's bitmap.
		assertFalse(((ImageView) recycled.findViewById(R.id.poster)).getDrawable() instanceof BitmapDrawable);
	}
}
