/*
 * Links the delete-folder dialog to BookmarksActivity: confirming passes the stored folder to
 * deleteFolder.
 */
package bookmarks;

import app.ui3.DialogCallback;
import watch.kino.activity.BookmarksActivity;
import watch.kino.model.Bookmark;

/** The "delete folder?" dialog: confirming removes the folder. */
public final class FolderDeleteCallback implements DialogCallback {
	public final BookmarksActivity activity;
	public final Bookmark folder;

	public FolderDeleteCallback(BookmarksActivity activity, Bookmark folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	public void onConfirm() {
		activity.deleteFolder(folder);
	}

	/**
	 * Cancelling leaves the folder as it is.
	 */
	@Override
	public void onCancel() {
	}
}
