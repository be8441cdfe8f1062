package listeners;

import watch.kino.activity.PlayerActivity;

/**
 * Rebuilds the player where it stopped after a decoder (kind 1) or audio-output (kind 0) failure:
 * the release keeps the window and position, the new player starts from them.
 */
public final class PlayerRestartRunnable implements Runnable {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerRestartRunnable(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A closing or destroyed screen is not rebuilt.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // For an audio-output failure with no player, the start comes from currentIndex and
        // savedPosition, each floored at 0.
        if (kind == 0 && activity.player == null) {
            activity.windowIndex = Math.max(0, activity.currentIndex);
            activity.playbackPosition = Math.max(0L, activity.savedPosition);
        }
        // Release comes first so it can keep the window and position that initializePlayer starts
        // from.
        activity.releasePlayer();
        activity.initializePlayer();
    }
}
