package M2;

/** A queued run of the trampoline (a copy of RxJava's TrampolineScheduler.TimedRunnable); t once disposed. */
public final class v_2 implements Comparable<v_2> {
    public final Runnable run;
    public final long execTime;
    public final int count;
    public volatile boolean t;

    public v_2(Runnable run, long execTime, int count) {
        this.run = run;
        this.execTime = execTime;
        this.count = count;
    }

    @Override
    public int compareTo(v_2 other) {
        int c = Long.compare(execTime, other.execTime);
        return c != 0 ? c : Integer.compare(count, other.count);
    }
}
