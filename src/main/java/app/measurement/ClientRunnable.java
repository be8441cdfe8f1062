/*
 * Runnable that carries a BackgroundTracker and two timestamps, and when run hands a
 * DispatchRunnable wrapping itself to the app context's worker executor.
 */
package app.measurement;

import app.dispatch.DispatchRunnable;

import tasks.BackgroundTracker;

public final class ClientRunnable implements Runnable {
    public final BackgroundTracker helper;
    public final long time;
    public final long elapsedTime;

    public ClientRunnable(BackgroundTracker helper, long time, long elapsedTime) {
        this.helper = helper;
        this.time = time;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public final void run() {
        // Reaches the worker through the tracker's handler, which must be a HandlerHelper whose
        // context is an AppContext, or the casts throw ClassCastException.
        TaskExecutor executor = ((AppContext) ((HandlerHelper) helper.handler).context).worker;
        AppContext.verify(executor);
        executor.execute(new DispatchRunnable(this, 19));
    }
}
