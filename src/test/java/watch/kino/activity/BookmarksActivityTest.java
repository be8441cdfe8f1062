/*
 * Robolectric tests for the list of bookmark folders. open() builds BookmarksActivity and waits
 * until its list view holds as many rows as App.api().getBookmarks() returns. position() finds a
 * folder by name in the activity's folders list. The tests open a folder from the list, create one
 * through the toolbar dialog, and delete one through its context menu and confirm dialog, checking
 * the result in both the activity and the api.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	/** Opened as the drawer opens it, waiting until it shows what the stand-in holds. */
	BookmarksActivity open() throws Exception {
		BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, new Intent(context, BookmarksActivity.class)).setup().get();
		// Read after the activity is built, so a folder created before open() is already counted.
		// The wait then demands exactly this many rows.
		int count = App.api().getBookmarks().execute().body().getBookmarks().size();
		StandIn.waitFor(() -> bookmarks.listView.getAdapter().getCount() == count);
		return bookmarks;
	}

	/**
	 * Linear search of bookmarks.folders for an exact name match. It returns -1 when the name is
	 * absent, which the delete test waits for and the create test waits to leave.
	 */
	int position(BookmarksActivity bookmarks, String name) {
		for (int i = 0; i < bookmarks.folders.size(); i++) if (name.equals(bookmarks.folders.get(i).getName())) return i;
		return -1;
	}

	@Test
	public void theFoldersAreListedAndOneOpens() throws Exception {
		BookmarksActivity bookmarks = open();
		int position = position(bookmarks, "на потом");
		shadowOf(bookmarks.listView).performItemClick(position);
		Intent folder = InfoActivityTest.next(bookmarks);
		assertEquals(BookmarkActivity.class.getName(), folder.getComponent().getClassName());
		// The folder named "на потом" must be passed on with id 2 and its title unchanged.
		assertEquals(2, folder.getIntExtra("folder_id", 0));
		assertEquals("на потом", folder.getStringExtra("folder_title"));
	}

	@Test
	public void aFolderIsCreatedFromTheToolbar() throws Exception {
		BookmarksActivity bookmarks = open();
		bookmarks.onOptionsItemSelected(new RoboMenuItem(R.id.new_folder));
		// InfoActivityTest.dialog waits for the latest showing AlertDialog. findEdit takes that
		// dialog's focused view as the name field.
		AlertDialog dialog = InfoActivityTest.dialog();
		EditText name = InfoActivityTest.findEdit(dialog);
		name.setText("сериалы на вечер");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The new name is waited for in the activity's own list, then looked up through the api.
		StandIn.waitFor(() -> position(bookmarks, "сериалы на вечер") >= 0);
		assertNotNull(InfoActivityTest.folderNamed("сериалы на вечер"));
	}

	@Test
	public void aFolderIsDeletedFromItsMenu() throws Exception {
		// Created through the api before open(), so the list already holds the folder when it
		// loads.
		App.api().createBookmark("удалить меня").execute();
		BookmarksActivity bookmarks = open();
		int position = position(bookmarks, "удалить меня");
		bookmarks.onContextItemSelected(ISeeActivityTest.contextItem(R.id.delete, position));
		// The removal is waited for only after the confirm dialog's positive button has been
		// pressed.
		InfoActivityTest.dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> position(bookmarks, "удалить меня") < 0);
		assertNull(InfoActivityTest.folderNamed("удалить меня"));
	}
}
