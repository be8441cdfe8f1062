/*
 * Takes the name typed in the new-folder dialog, trims surrounding spaces and passes it to
 * BookmarksActivity.createFolder, then closes the dialog.
 */
package bookmarks;

import android.content.DialogInterface;
import android.widget.EditText;

import watch.kino.activity.BookmarksActivity;

/** The "new folder" dialog's button: the typed name goes to BookmarksActivity.createFolder. */
public final class NewFolderListener implements DialogInterface.OnClickListener {
	public final BookmarksActivity activity;
	public final EditText nameField;

	public NewFolderListener(BookmarksActivity activity, EditText nameField) {
		this.activity = activity;
		this.nameField = nameField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is not checked here, so a blank entry reaches createFolder as an empty string.
		activity.createFolder(nameField.getText().toString().trim());
		dialog.dismiss();
	}
}
