package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Runs its tasks one at a time, in order, on a delegate executor (a copy of the sequential
 * executor): queue is the queue and its lock, workerRunningState the state (1 idle, 2 queuing, 3
 * queued, 4 running), workerRunCount counts worker runs. The worker is TaskDispatcher kind 9.
 */
public final class SequentialExecutor implements Executor {
    public static final Logger log = Logger.getLogger(SequentialExecutor.class.getName());
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int workerRunningState = 1;
    public long workerRunCount;
    private final Executor delegate;
    private final TaskDispatcher worker = new TaskDispatcher(this);

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // A worker that is running or already queued will take this task, so no second worker
            // is submitted.
            if (workerRunningState == 4 || workerRunningState == 3) return;
            workerRunningState = 2;
        }
        try {
            delegate.execute(worker);
        } catch (RuntimeException | Error e) {
            synchronized (queue) {
                workerRunningState = 1;
                queue.removeLastOccurrence(task);
            }
            throw e;
        }
        synchronized (queue) {
            // The worker may already have started and set state 4, so the state only becomes 3 if
            // it is still 2.
            if (workerRunningState == 2) workerRunningState = 3;
        }
    }
}
