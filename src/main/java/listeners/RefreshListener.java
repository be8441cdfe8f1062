/*
 * One listener serves two screens. Each constructor sets one target and leaves the other null, and
 * onRefresh checks the TV target first.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import watch.kino.activity.ISeeActivity;
import watch.kino.activity.TVActivity;

/** Pull-to-refresh on ISeeActivity: reloads the list in the current order. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ISeeActivity activity;

    public RefreshListener(ISeeActivity activity) {
        this.activity = activity;
        this.tvActivity = null;
    }

    /** Pull-to-refresh on TVActivity: the channel list again. */
    public final TVActivity tvActivity;

    public RefreshListener(TVActivity activity) {
        this.activity = null;
        this.tvActivity = activity;
    }

    @Override
    public void onRefresh() {
        if (tvActivity != null) {
            tvActivity.loadChannels();
            return;
        }
        // With no sort mode stored in the history model, the reload falls back to serials_movies.
        String mode = activity.historyModel.getSortMode();
        activity.loadHistory(mode != null ? mode : "serials_movies");
    }
}
