package app.scheduling;

/** Runs a measurement job later; the kind-20 constructor takes one but startup needs none. */
public interface Scheduler {
    /**
     * delayMillis is the wait, in milliseconds, before job runs.
     */
    void schedule(Runnable job, long delayMillis);
}
