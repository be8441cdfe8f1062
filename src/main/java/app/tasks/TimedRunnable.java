package app.tasks;

/** A queued run of the trampoline (a copy of RxJava's TrampolineScheduler.TimedRunnable); disposed once dropped. */
public final class TimedRunnable implements Comparable<TimedRunnable> {
    public final Runnable run;
    public final long execTime;
    public final int count;
    public volatile boolean disposed;

    public TimedRunnable(Runnable run, long execTime, int count) {
        this.run = run;
        this.execTime = execTime;
        this.count = count;
    }

    @Override
    public int compareTo(TimedRunnable other) {
        // Runs are ordered by time, and a tie keeps the order they were queued in. For example,
        // time 100 with count 1 comes before time 100 with count 2.
        int c = Long.compare(execTime, other.execTime);
        return c != 0 ? c : Integer.compare(count, other.count);
    }
}
