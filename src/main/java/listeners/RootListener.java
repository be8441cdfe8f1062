package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import watch.kino.activity.RootActivity;

/**
 * Pull-to-refresh of the catalogue grid: page 1 of the current list again, and the new-episodes
 * count. It is also the catalogue's page loader for CataloguePaging.
 */
public final class RootListener implements SwipeRefreshLayout.OnRefreshListener {
	public final RootActivity activity;

	public RootListener(RootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		RootActivity activity = this.activity;
		activity.swipeRefresh.setRefreshing(true);
		// This reloads page 1 of the list set in appState, so the refresh keeps the type, sort,
		// shortcut and filter.
		activity.loadItems(1, activity.appState.getType(), activity.appState.getSort(),
				activity.appState.getShortcut(), activity.appState.getFilter(), true);
		// The new-episodes count is reloaded alongside.
		activity.loadHistory();
	}
}
