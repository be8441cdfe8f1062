package callbacks;

import listeners.FrameRateResultCallback;

/**
 * Told by the display-mode switcher when a switch is over (kind 26: the player's frame-rate
 * switch); passes the result to the player, which then starts playback.
 */
public final class ModeChangeCallback {
    public final FrameRateResultCallback target;
    public final int kind;

    public ModeChangeCallback(FrameRateResultCallback target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * kind is not read; any kind passes the result on. With no target the result is dropped.
     */
    public void onResult(boolean switched) {
        if (target != null) {
            target.onResult(switched);
        }
    }
}
