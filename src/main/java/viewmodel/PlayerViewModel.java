package viewmodel;

import androidx.lifecycle.ViewModel;

import watch.kino.model.AppState;

/**
 * The player screen's state that outlives a configuration change: the app state it plays from and
 * the last position sent to the server (with its item), so repeated sends can be skipped.
 */
public class PlayerViewModel extends ViewModel {
    public AppState state;
    /**
     * Sent together with lastItemId; both are 0 until the first send.
     */
    public long lastPosition;
    public int lastItemId;
}
