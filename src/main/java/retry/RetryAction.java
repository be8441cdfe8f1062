package retry;

import app.ui3.DialogCallback;

import filters.ItemFilter;

import watch.kino.activity.RootActivity;

/**
 * The no-network dialog of RootActivity: Retry loads the same page again, Cancel stops the
 * loading indicators.
 */
public final class RetryAction implements DialogCallback {
	public RootActivity activity;
	public int page;
	public String type;
	public String sort;
	public String shortcut;
	public ItemFilter filter;
	public boolean clean;

	@Override
	public void onConfirm() {
		// Reloads with the stored arguments; clean is passed through unchanged.
		activity.loadItems(page, type, sort, shortcut, filter, clean);
	}

	@Override
	public void onCancel() {
		// Cancel only hides the indicators; nothing is reloaded.
		if (activity.swipeRefresh != null) activity.swipeRefresh.setRefreshing(false);
		if (activity.loadingIndicator != null) activity.loadingIndicator.smoothToHide();
	}
}
