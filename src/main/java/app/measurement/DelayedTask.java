/*
 * Scheduled action that branches on kind. Kind 0 treats the target as an EngagementTimer and
 * flushes its engagement; any other kind treats it as an UploadTask and starts an upload. The
 * target's type must match the kind, or the cast throws ClassCastException.
 */
package app.measurement;

import android.os.SystemClock;

import core.EnginePart;

public final class DelayedTask extends ScheduledAction {
    public final int kind;
    public final Object target;

    public DelayedTask(Object target, ContextProvider context, int kind) {
        super(context);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void runTask() {
        switch (kind) {
            case 0:
                EngagementTimer timer = (EngagementTimer) this.target;
                // Checked before logging, because logEngagement performs the same main-thread
                // check on this owner.
                timer.owner.checkMainThread();
                EnginePart owner = timer.owner;
                ((AppContext) owner.context).clock.getClass();
                // Logs engagement up to now, not forced and not automatic, then resets the
                // exposure tracker's start time to the same clock source.
                timer.logEngagement(SystemClock.elapsedRealtime(), false, false);
                AppContext appContext = (AppContext) owner.context;
                ExposureTracker exposureTracker = appContext.getExposureTracker();
                // getClass() only makes a null clock throw; the time itself is read from
                // SystemClock.
                appContext.clock.getClass();
                exposureTracker.setStartTime(SystemClock.elapsedRealtime());
                break;
            default:
                UploadTask task = (UploadTask) this.target;
                // The task's handler is set up before the upload begins.
                task.initHandler();
                AppLogger logger = ((AppContext) task.context).logger;
                AppContext.verify(logger);
                logger.debugLog.log("Starting upload from DelayedRunnable");
                task.uploader.upload();
                break;
        }
    }
}
