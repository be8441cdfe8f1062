package bookmarks;

import android.widget.AbsListView;

/**
 * Asks for the next page when the grid has scrolled to within a few cards of the end of what is
 * loaded (BookmarkActivity, CollectionsActivity).
 */
public final class NextPageListener implements AbsListView.OnScrollListener {

	/** A paged screen; returns false when there is no further page or one is loading already. */
	public interface Pager {
		boolean loadNextPage();
	}

	public final Pager pager;

	public NextPageListener(Pager pager) {
		this.pager = pager;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll event while the last four cards are in reach, so the pager must
		// ignore repeat calls. An empty grid never asks.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 4) pager.loadNextPage();
	}
}
