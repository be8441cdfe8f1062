package app.measurement;

/** A delayed action of the measurement engine (a copy of its scheduled runnable): scheduledAt is when it was scheduled, 0 when none is pending; execute() runs it. */
public abstract class ScheduledRunnable {
    /**
     * Volatile, so a reader on another thread sees the latest stamp.
     */
    public volatile long scheduledAt;

    public abstract void execute();
}
