package listeners;

import android.widget.AbsListView;

import watch.kino.activity.RootActivity;

/**
 * Endless scrolling of the catalogue grid (kind 2): the last visible position goes to the page
 * queue, which loads the next page when it comes near the end.
 */
public final class ScrollHandler implements AbsListView.OnScrollListener {
	public final RootActivity activity;
	public final int kind;

	public ScrollHandler(RootActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty grid, or one not laid out yet, reports no visible items and asks for no page.
		if (totalItemCount > 0 && visibleItemCount > 0) {
			// The position just past the last visible item. For example, first 12 with 8 visible
			// gives 20.
			activity.listState.loadMoreNear(firstVisibleItem + visibleItemCount);
		}
	}
}
