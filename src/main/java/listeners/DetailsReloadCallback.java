package listeners;

import callbacks.ActivityCallback;
import callbacks.PlayerResultListener;
import watch.kino.activity.InfoActivity;
import watch.kino.model.MediaItem;

/**
 * Refreshes InfoActivity's card once a bookmark change or the player's result has reached the
 * server: the details are loaded again, which redraws the bookmark icon and the play button.
 */
public final class DetailsReloadCallback implements ActivityCallback, PlayerResultListener {
    public final InfoActivity activity;
    public final MediaItem item;

    public DetailsReloadCallback(InfoActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading reloads; the start does nothing.
        if (!loading) reload();
    }

    @Override
    public void onRefresh(boolean partial) {
        // partial is ignored: any refresh reloads the whole card.
        reload();
    }

    private void reload() {
        // Skipped once the screen is closing or before its item is loaded.
        if (activity.isFinishing() || activity.itemRef == null) return;
        activity.loadDetails(item, false, null);
    }
}
