package listeners;

import watch.kino.activity.PlayerActivity;

/**
 * Told when a display-mode switch for the video's frame rate is over; playback then starts, after
 * a short settle time when the mode really changed. A result for an older generation is ignored.
 */
public final class FrameRateResultCallback {
    public final PlayerActivity activity;
    public final int generation;

    public FrameRateResultCallback(PlayerActivity activity, int generation) {
        this.activity = activity;
        this.generation = generation;
    }

    public void onResult(boolean switched) {
        // A stale generation or a released player means this result belongs to a playback that is
        // gone.
        if (generation != activity.generation || activity.player == null) {
            return;
        }
        // A real mode switch waits 1500 ms for the display to settle; otherwise there is no delay.
        activity.scheduleHideControls(switched ? 1500L : 0L);
    }
}
