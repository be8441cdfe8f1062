/*
 * Receives the folder list for BookmarksActivity and logs how long the request took, measured from
 * startTime. It then passes the folders to showFolders; an HTTP error, empty body or failed call
 * ends in showError instead.
 */
package bookmarks;

import java.util.ArrayList;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.BookmarksActivity;
import watch.kino.model.BookmarkList;

/** The answer to BookmarksActivity's folder list request. */
public final class FolderListCallback implements Callback<BookmarkList> {
	public final BookmarksActivity activity;
	/**
	 * Taken by the caller on the System.currentTimeMillis clock when the request was sent; used
	 * only for the timing log.
	 */
	public final long startTime;

	public FolderListCallback(BookmarksActivity activity, long startTime) {
		this.activity = activity;
		this.startTime = startTime;
	}

	@Override
	public void onResponse(Call<BookmarkList> call, Response<BookmarkList> response) {
		if (activity.isFinishing()) return;
		BookmarkList body = response.body();
		if (!response.isSuccessful() || body == null) {
			activity.showError("HTTP " + response.code());
			return;
		}
		Logger.debug("getBookmarks: %s ms", System.currentTimeMillis() - startTime);
		// A body without a folder list gives an empty list, so showFolders never gets null.
		activity.showFolders(body.getBookmarks() == null ? new ArrayList<>() : body.getBookmarks());
	}

	@Override
	public void onFailure(Call<BookmarkList> call, Throwable t) {
		Logger.error("getBookmarks error: %s", t.getLocalizedMessage());
		if (!activity.isFinishing()) activity.showError(t.getLocalizedMessage());
	}
}
