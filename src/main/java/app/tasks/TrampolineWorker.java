package app.tasks;

import java.util.concurrent.PriorityBlockingQueue;

/** A trampoline worker (a copy of RxJava's TrampolineWorker): queue holds its queued runs in time order. */
public final class TrampolineWorker {
    /**
     * Its head is always the run with the earliest time and the lowest count.
     */
    public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();
}
