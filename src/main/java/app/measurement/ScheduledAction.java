/*
 * Runs a subclass's runTask once after a delay on the main thread through one lazily made
 * main-looper Handler shared by every action; schedule() cancels first, so only one run stays
 * queued.
 */
package app.measurement;

import android.os.Handler;
import android.os.Looper;

/** An action run once after a delay on the main thread; schedule() again replaces the pending run. */
public abstract class ScheduledAction {
    private static Handler handler;
    public final ContextProvider context;
    /**
     * One Runnable per action lets removeCallbacks drop exactly this action's pending post and no
     * other action's.
     */
    private final Runnable runnable = this::runTask;
    public long scheduledAt;

    public ScheduledAction(ContextProvider context) {
        this.context = context;
    }

    private static synchronized Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public abstract void runTask();

    public final void schedule(long delayMillis) {
        cancel();
        scheduledAt = System.currentTimeMillis();
        handler().postDelayed(runnable, Math.max(0, delayMillis));
    }

    public final void cancel() {
        scheduledAt = 0;
        handler().removeCallbacks(runnable);
    }
}
