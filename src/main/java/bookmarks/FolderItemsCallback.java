/*
 * Delivers one page of a bookmark folder to BookmarkActivity. A good body goes to showPage, and an
 * HTTP error, empty body or failed call goes to showError. Each is tagged with the page number the
 * request was made for.
 */
package bookmarks;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.BookmarkActivity;
import watch.kino.model.BookmarkItems;

/** One page of a folder's items for BookmarkActivity. */
public final class FolderItemsCallback implements Callback<BookmarkItems> {
	public final BookmarkActivity activity;
	/**
	 * The page this request asked for, passed back so the activity can tell which page an answer
	 * or error belongs to.
	 */
	public final int page;

	public FolderItemsCallback(BookmarkActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onResponse(Call<BookmarkItems> call, Response<BookmarkItems> response) {
		// The answer is dropped when the screen is closing.
		if (activity.isFinishing()) return;
		BookmarkItems body = response.body();
		if (!response.isSuccessful() || body == null) {
			activity.showError(page, "HTTP " + response.code());
			return;
		}
		activity.showPage(page, body);
	}

	@Override
	public void onFailure(Call<BookmarkItems> call, Throwable t) {
		Logger.error("getBookmarkItems error: %s", t.getLocalizedMessage());
		if (!activity.isFinishing()) activity.showError(page, t.getLocalizedMessage());
	}
}
