package bookmarks;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.BookmarkActivity;
import watch.kino.model.StatusResponse;

/**
 * The answer to removing an item from the open folder: the loaded items are dropped, the count goes
 * down by one and the first page is loaded again; an error is only logged and shown.
 */
public final class ItemRemoveCallback implements Callback<StatusResponse> {
	public final BookmarkActivity activity;

	public ItemRemoveCallback(BookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
		Logger.debug(" <<< deleteItemFromBookmark: %s", response.code());
		if (activity.isFinishing()) return;
		if (!response.isSuccessful()) {
			// Errors are always reported against page 1.
			activity.showError(1, "HTTP " + response.code());
			return;
		}
		// The list is cleared before page 1 loads again, so the removed item does not linger. The
		// count is lowered locally, not read from the server.
		activity.bookmarkData.getItems().clear();
		Integer count = activity.bookmarkData.getCount().getValue();
		// A null or 0 count stays 0.
		activity.bookmarkData.getCount().setValue(Math.max(0, (count == null ? 0 : count) - 1));
		activity.loadPage(1);
	}

	@Override
	public void onFailure(Call<StatusResponse> call, Throwable t) {
		Logger.error("deleteItemFromBookmark error: %s", t.getLocalizedMessage());
		if (!activity.isFinishing()) activity.showError(1, t.getLocalizedMessage());
	}
}
