/*
 * Handles a tap in the speed popup. An item id that is a key of the activity's speedMap is saved
 * as selectedSpeedId and passed to setPlaybackSpeed. Any other id is left unhandled.
 */
package listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import watch.kino.activity.PlayerActivity;

/**
 * Applies the speed picked from the speed menu.
 */
public final class SpeedMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PlayerActivity activity;

    public SpeedMenuListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (!activity.speedMap.containsKey(item.getItemId())) {
            return false;
        }
        // The id is stored before the speed is applied, so the activity's selection already
        // matches whatever setPlaybackSpeed does.
        activity.selectedSpeedId = item.getItemId();
        activity.setPlaybackSpeed(item.getItemId());
        return true;
    }
}
