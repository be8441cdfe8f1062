/*
 * Passes a collection's items to CollectionsActivity.showItems when the answer is good. An HTTP
 * error, empty body or failed call is shown through showError, and a failed call is logged as
 * well.
 */
package collections;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.CollectionsActivity;
import watch.kino.model.CollectionItems;

/** A collection's items for CollectionsActivity. */
public final class CollectionItemsCallback implements Callback<CollectionItems> {
	public final CollectionsActivity activity;

	public CollectionItemsCallback(CollectionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Call<CollectionItems> call, Response<CollectionItems> response) {
		// The answer is skipped once the screen is finishing, since it may come after the user has
		// left.
		if (activity.isFinishing()) return;
		CollectionItems body = response.body();
		if (!response.isSuccessful() || body == null) {
			activity.showError("HTTP " + response.code());
			return;
		}
		activity.showItems(body);
	}

	@Override
	public void onFailure(Call<CollectionItems> call, Throwable t) {
		Logger.error("getCollectionItems error: %s", t.getLocalizedMessage());
		if (!activity.isFinishing()) activity.showError(t.getLocalizedMessage());
	}
}
