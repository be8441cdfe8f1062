/*
 * Handles the server's answer to creating or removing a folder for BookmarksActivity. A success
 * reloads the folder list. An HTTP error or a failed call is shown on screen, with action naming
 * the step in both the log and the error text.
 */
package bookmarks;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.BookmarksActivity;
import watch.kino.model.BookmarkResult;

/** The answer to creating or removing a folder (action names it for the log): the list is reloaded. */
public final class FolderChangeCallback implements Callback<BookmarkResult> {
	public final BookmarksActivity activity;
	public final String action;

	public FolderChangeCallback(BookmarksActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onResponse(Call<BookmarkResult> call, Response<BookmarkResult> response) {
		Logger.debug(" <<< %s: %s", action, response.code());
		// The answer can arrive after the screen has closed, so nothing on it is touched then; the
		// response code is still logged above.
		if (activity.isFinishing()) return;
		if (!response.isSuccessful()) {
			activity.showError(action + ": HTTP " + response.code());
			return;
		}
		activity.refreshBookmarks();
	}

	@Override
	public void onFailure(Call<BookmarkResult> call, Throwable t) {
		// Logged even when the activity is finishing; only the error display is skipped.
		Logger.error("%s error: %s", action, t.getLocalizedMessage());
		if (!activity.isFinishing()) activity.showError(t.getLocalizedMessage());
	}
}
