/*
 * A Retrofit callback for one catalogue page, which also acts as the retry hook of RootActivity's
 * error dialog. Construction adds the page to listState.requestedPages. A good answer updates
 * page, total and items and then binds or refreshes the grid adapter. A failure removes the page
 * from the set so it can be requested again, then shows the error with this object as the retry
 * target. setLoading(true) repeats loadItems with the stored arguments.
 */
package loaders;

import java.util.List;

import app.search.ui.MovieListAdapter;

import callbacks.ActivityCallback;

import filters.ItemFilter;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import watch.kino.activity.RootActivity;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;
import watch.kino.model.Pagination;

/**
 * One page of the catalogue grid. The page counts as requested from the moment the call is made,
 * so scrolling does not ask for it twice; page 1 replaces the list, later pages are appended.
 * A failed page is offered again through the error dialog.
 */
public final class ItemsCallback implements Callback<ItemsResponse>, ActivityCallback {
	public final RootActivity activity;
	public final int page;
	public final long startTime;
	public final String type;
	public final String sort;
	public final String shortcut;
	public final ItemFilter filter;

	public ItemsCallback(RootActivity activity, int page, long startTime, String type, String sort, String shortcut,
			ItemFilter filter) {
		this.activity = activity;
		this.page = page;
		this.startTime = startTime;
		this.type = type;
		this.sort = sort;
		this.shortcut = shortcut;
		this.filter = filter;
		// Registering in the constructor keeps the page marked for as long as the call is in
		// flight; onFailure is what unmarks it.
		activity.listState.requestedPages.add(page);
	}

	@Override
	public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
		RootActivity activity = this.activity;
		if (activity.gridView == null || activity.isFinishing()) return;
		Logger.log("Items page %s loaded in %s ms", page, System.currentTimeMillis() - startTime);
		ItemsResponse body = response.body();
		// An HTTP error or a missing body goes through onFailure, so both kinds of failure share
		// the unmarking and the dialog. For example, a 500 reports "HTTP 500".
		if (!response.isSuccessful() || body == null || body.getItems() == null) {
			onFailure(call, new IllegalStateException("HTTP " + response.code()));
			return;
		}
		List<MediaItem> items = body.getItems();
		// Page 1 empties the list and leaves only itself in the requested set, dropping pages
		// marked for an earlier listing.
		if (page == 1) {
			activity.listState.items.clear();
			activity.listState.requestedPages.clear();
			activity.listState.requestedPages.add(1);
		}
		Pagination pagination = body.getPagination();
		if (pagination != null) {
			// Values from the server take precedence. A missing value falls back to the requested
			// page, so without pagination, page and total both equal the page just loaded.
			activity.listState.page = pagination.getCurrent() != null ? pagination.getCurrent() : page;
			activity.listState.total = pagination.getTotal() != null ? pagination.getTotal() : page;
		} else {
			activity.listState.page = page;
			activity.listState.total = page;
		}
		activity.listState.items.addAll(items);

		// A new adapter is made only when the current one does not hold listState.items itself
		// (compared by reference). Otherwise the same list is refreshed in place.
		if (activity.gridAdapter == null || activity.gridAdapter.items != activity.listState.items) {
			activity.gridAdapter = new MovieListAdapter(activity, activity.listState.items);
		}
		if (activity.gridView.getAdapter() != activity.gridAdapter) {
			activity.gridView.setAdapter(activity.gridAdapter);
		} else {
			activity.gridAdapter.notifyDataSetChanged();
		}
		stopLoading();
	}

	@Override
	public void onFailure(Call<ItemsResponse> call, Throwable t) {
		activity.listState.requestedPages.remove(page);
		// The page is unmarked even for a cancelled call; only the visible feedback is skipped.
		if (call.isCanceled() || activity.gridView == null) return;
		Logger.warn(t, "Items page %s failed", page);
		stopLoading();
		// When the exception has no message, the class name is used instead, so the dialog always
		// has text.
		String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
		activity.showError(message, this);
	}

	public void stopLoading() {
		if (activity.swipeRefresh != null) activity.swipeRefresh.setRefreshing(false);
		if (activity.loadingIndicator != null) activity.loadingIndicator.smoothToHide();
	}

	/** Retry from the error dialog: the same page with the same arguments. */
	@Override
	public void setLoading(boolean loading) {
		if (loading) {
			if (activity.swipeRefresh != null) activity.swipeRefresh.setRefreshing(true);
			activity.loadItems(page, type, sort, shortcut, filter, page == 1);
		} else {
			stopLoading();
		}
	}
}
