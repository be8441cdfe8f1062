/*
 * Hands one page of collections to CollectionsActivity.showCollections, together with the page
 * number it was requested for. An HTTP error, empty body or failed call goes to showError without
 * the page.
 */
package collections;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.CollectionsActivity;
import watch.kino.model.CollectionList;

/** One page of collections for CollectionsActivity. */
public final class CollectionListCallback implements Callback<CollectionList> {
	public final CollectionsActivity activity;
	/**
	 * The requested page, passed back with the answer so the activity knows where the items
	 * belong.
	 */
	public final int page;

	public CollectionListCallback(CollectionsActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
		if (activity.isFinishing()) return;
		CollectionList body = response.body();
		if (!response.isSuccessful() || body == null) {
			activity.showError("HTTP " + response.code());
			return;
		}
		activity.showCollections(page, body);
	}

	@Override
	public void onFailure(Call<CollectionList> call, Throwable t) {
		Logger.error("getCollections error: %s", t.getLocalizedMessage());
		// Failures are logged even when the screen is closing; only the error display is skipped.
		if (!activity.isFinishing()) activity.showError(t.getLocalizedMessage());
	}
}
