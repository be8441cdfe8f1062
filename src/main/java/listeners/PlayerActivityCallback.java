package listeners;

import android.content.DialogInterface;

import io.reactivex.functions.Consumer;

import watch.kino.activity.PlayerActivity;

/**
 * The player screen's small callbacks: the once-a-second tick of the statistics, the end of a
 * track dialog (the system bars are hidden again) and a change of the tracks (buttons and
 * statistics are refreshed).
 */
public final class PlayerActivityCallback implements Consumer<Long>, DialogInterface.OnDismissListener {
    public final PlayerActivity activity;

    public PlayerActivityCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on each tick of the statistics timer; the tick value is ignored.
     */
    @Override
    public void accept(Long tick) {
        activity.updateStats();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the system bars again after any track dialog closes.
        activity.hideSystemUI();
    }

    /**
     * Called directly on a track change, not through an interface.
     */
    public void onTracksChanged() {
        activity.updateTrackButtons();
        activity.updateStats();
    }
}
