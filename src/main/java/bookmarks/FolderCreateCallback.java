/*
 * Chains two calls. The create-folder answer is checked, then addBookmarkItem puts the item into
 * the new folder, with a TaskHolder carrying the loading view, callback and activity onward. Any
 * gap in the answer (failed status, no body, no folder, or a missing folder or item id) or a
 * failed call goes to fail. fail logs the reason, hides the spinner and shows a message.
 */
package bookmarks;

import android.app.Activity;

import com.wang.avi.AVLoadingIndicatorView;

import app.ui.TaskHolder;
import app.ui3.Dialogs;
import callbacks.ActivityCallback;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.api.ApiInterface;
import watch.kino.model.Bookmark;
import watch.kino.model.BookmarkResult;
import watch.kino.model.MediaItem;

/**
 * Answer to creating a bookmark folder: the item is then added to the new folder (the spinner
 * stays until that ends); without a folder in the answer, the spinner goes and the user is told.
 */
public final class FolderCreateCallback implements Callback<BookmarkResult> {
	public final ApiInterface api;
	public final MediaItem item;
	public final AVLoadingIndicatorView loadingView;
	public final ActivityCallback callback;
	public final Activity activity;

	public FolderCreateCallback(ApiInterface api, MediaItem item, AVLoadingIndicatorView loadingView, ActivityCallback callback, Activity activity) {
		this.api = api;
		this.item = item;
		this.loadingView = loadingView;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onResponse(Call<BookmarkResult> call, Response<BookmarkResult> response) {
		BookmarkResult result = response.body();
		Bookmark folder = result == null ? null : result.getFolder();
		// Both ids are passed to addBookmarkItem, so a null in either means the item cannot be
		// added and the flow fails instead.
		if (response.isSuccessful() && folder != null && folder.getId() != null && item.getId() != null) {
			Logger.debug("created folder %s", folder.getId());
			// The spinner is not hidden on this path; the loading view is handed to TaskHolder
			// together with the add call.
			api.addBookmarkItem(item.getId(), folder.getId()).enqueue(new TaskHolder(loadingView, callback, activity, 19));
		} else {
			fail("HTTP " + response.code());
		}
	}

	@Override
	public void onFailure(Call<BookmarkResult> call, Throwable t) {
		// For a failed call the reason logged is the throwable's text.
		fail(String.valueOf(t));
	}

	private void fail(String reason) {
		Logger.error("createBookmark error: %s", reason);
		loadingView.smoothToHide();
		// The spinner is hidden either way, but the message is skipped once the activity is
		// finishing.
		if (!activity.isFinishing()) Dialogs.showMessage(activity, "createBookmark error!");
	}
}
