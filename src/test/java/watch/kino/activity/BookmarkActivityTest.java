/*
 * Robolectric tests for the screen that shows one bookmark folder. Each test signs in through
 * StandIn and builds BookmarkActivity with a folder id and title in its intent. It then waits
 * until the grid holds as many items as App.api() reports for that folder. From there it checks
 * the toolbar title and that a tile opens its card, or it takes an item out through the context
 * menu and checks the grid, the api and the title.
 */
package watch.kino.activity;

import watch.kino.R;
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

import watch.kino.App;
import watch.kino.StandIn;
import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
	/**
	 * The application context, set in signIn before every test and used to build the activity
	 * intents.
	 */
	Context context;

	/**
	 * Runs before each test, so every api call and activity below starts signed in.
	 */
	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void aFolderShowsItsItemsAndOneOpensItsCard() throws Exception {
		// As BookmarksActivity opens a folder: its id and title.
		Intent intent = new Intent(context, BookmarkActivity.class).putExtra("folder_id", 1).putExtra("folder_title", "избранное");
		BookmarkActivity folder = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		// Counts page 1 of folder 1 through the same api; the wait below also needs count > 0, so
		// an empty folder and an empty grid can never satisfy it together.
		int count = App.api().getBookmarkItems(1, 1).execute().body().getItems().size();
		StandIn.waitFor(() -> count > 0 && folder.gridView.getAdapter().getCount() == count);
		// The title is the folder title followed by the item count in brackets, for example
		// "избранное (3)" when three items come back.
		assertEquals("избранное (" + count + ")", folder.getSupportActionBar().getTitle().toString());

		shadowOf(folder.gridView).performItemClick(0);
		// InfoActivityTest.next waits for the next started intent, because the click may start the
		// card later rather than at once.
		Intent card = InfoActivityTest.next(folder);
		assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());
		// The card gets the clicked tile's item id as video_id.
		assertEquals(((MediaItem) folder.gridView.getAdapter().getItem(0)).getId().intValue(), card.getIntExtra("video_id", 0));
	}

	@Test
	public void anItemIsTakenOutOfTheFolderFromItsMenu() throws Exception {
		// A fresh folder holding exactly items 101 and 103 gives a known grid, so removing
		// position 0 must leave 103.
		int folderId = App.api().createBookmark("убрать из папки").execute().body().getFolder().getId();
		App.api().addBookmarkItem(101, folderId).execute();
		App.api().addBookmarkItem(103, folderId).execute();
		Intent intent = new Intent(context, BookmarkActivity.class).putExtra("folder_id", folderId).putExtra("folder_title", "убрать из папки");
		BookmarkActivity folder = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		StandIn.waitFor(() -> folder.gridView.getAdapter().getCount() == 2);
		// contextItem carries position 0 as its menu info, as a long press on the first tile
		// would.
		folder.onContextItemSelected(ISeeActivityTest.contextItem(R.id.delete, 0));
		StandIn.waitFor(() -> folder.gridView.getAdapter().getCount() == 1);
		assertEquals(103, ((MediaItem) folder.gridView.getAdapter().getItem(0)).getId().intValue());
		// The removal must reach the api as well as the grid, and the title count must drop to
		// one.
		assertEquals(1, App.api().getBookmarkItems(folderId, 1).execute().body().getItems().size());
		assertEquals("убрать из папки (1)", folder.getSupportActionBar().getTitle().toString());
	}
}
