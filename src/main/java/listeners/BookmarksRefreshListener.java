/*
 * Swipe-to-refresh handler for the bookmarks screen: on each pull it turns on the activity's
 * refresh indicator, then asks the activity to reload its bookmarks.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import watch.kino.activity.BookmarksActivity;

public final class BookmarksRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BookmarksActivity activity;

    public BookmarksRefreshListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refreshLayout.setRefreshing(true);
        activity.refreshBookmarks();
    }
}
