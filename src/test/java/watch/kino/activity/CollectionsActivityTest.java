package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.StandIn;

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
		StandIn.waitFor(() -> list.collections.size() == 3);
		// Sorted by views, most first.
		assertEquals("Новинки сезона", list.collections.get(0).getTitle());
		shadowOf(list.gridView).performItemClick(0);
		Intent opened = InfoActivityTest.next(list);
		assertEquals(CollectionsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("collection_id", 0));

		CollectionsActivity collection = Robolectric.buildActivity(CollectionsActivity.class, opened).setup().get();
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
		list.sortSpinner.setSelection(2);
		StandIn.waitFor(() -> "created-".equals(list.sort) && !list.loading);
		assertEquals("Новинки сезона", list.collections.get(0).getTitle());
		assertEquals("Лучшее за десятилетие", list.collections.get(2).getTitle());
	}
}
