package P1;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.tasks.TaskDispatcher;

/**
 * Runs its tasks one at a time, in order, on a delegate executor (a copy of the sequential
 * executor): r is the queue and its lock, s the state (1 idle, 2 queuing, 3 queued, 4 running),
 * t counts worker runs. The worker is TaskDispatcher kind 9.
 */
public final class l_2 implements Executor {
    public static final Logger v = Logger.getLogger(l_2.class.getName());
    public final ArrayDeque<Runnable> r = new ArrayDeque<>();
    public int s = 1;
    public long t;
    private final Executor delegate;
    private final TaskDispatcher worker = new TaskDispatcher(this);

    public l_2(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (r) {
            r.add(task);
            if (s == 4 || s == 3) return;
            s = 2;
        }
        try {
            delegate.execute(worker);
        } catch (RuntimeException | Error e) {
            synchronized (r) {
                s = 1;
                r.removeLastOccurrence(task);
            }
            throw e;
        }
        synchronized (r) {
            if (s == 2) s = 3;
        }
    }
}
