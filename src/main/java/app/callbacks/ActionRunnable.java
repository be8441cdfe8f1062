/*
 * Runnable bound to a PlaybackControls owner; kind 0 makes run() refresh its progress, and every
 * other kind makes it hide the owner instead.
 */
package app.callbacks;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final PlaybackControls owner;

    public ActionRunnable(final PlaybackControls owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                owner.updateProgress();
                break;
            }
            default: {
                owner.hide();
                break;
            }
        }
    }
}
