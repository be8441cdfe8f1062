package listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import watch.kino.activity.PlayerActivity;

/**
 * Taps on the video: a single tap shows or hides the controller, a double tap seeks 15 s back on
 * the left half of the screen and 15 s forward on the right half.
 */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final long SEEK_STEP_MS = 15_000L;

    public final PlayerActivity activity;

    public PlayerGestureListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector reports later taps and double taps only when onDown returns true.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.playerView == null) return false;
        // controllerVisible decides the toggle, so it must follow the controller's real state.
        if (activity.controllerVisible) {
            activity.playerView.hideController();
        } else {
            activity.playerView.showController();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (activity.player == null) return false;
        // The exact middle of the screen counts as forward.
        boolean forward = e.getX() >= activity.screenWidth / 2f;
        long position = activity.player.getCurrentPosition() + (forward ? SEEK_STEP_MS : -SEEK_STEP_MS);
        long duration = activity.player.getDuration();
        // Capped at the duration only when it is known (> 0), then floored at 0: at 8 s a back
        // step seeks to 0, not to -7 s.
        if (duration > 0) position = Math.min(position, duration);
        position = Math.max(0L, position);
        activity.player.seekTo(activity.player.getCurrentWindowIndex(), position);
        // Shows e.g. "+15 с"; a back step uses the minus sign U+2212.
        SwipeTouchListener.showMessage(activity, (forward ? "+" : "\u2212") + (SEEK_STEP_MS / 1000) + " \u0441");
        return true;
    }
}
