/*
 * Runs PriorityJob work on a fixed pool of poolSize threads whose waiting queue is a
 * PriorityBlockingQueue, so queued work is taken in the order set by
 * PriorityRunnableFuture.compareTo rather than by arrival.
 */
package app.pool;

import jobs.PriorityJob;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor(int poolSize, PriorityThreadFactory threadFactory) {
        // Core and maximum size are equal, so the pool never grows beyond poolSize.
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), threadFactory);
    }

    @Override
    public final Future submit(Runnable runnable) {
        // The cast requires every submitted Runnable to be a PriorityJob; wrapping it gives the
        // queue a comparable element.
        PriorityRunnableFuture priorityRunnableFuture = new PriorityRunnableFuture((PriorityJob) runnable);
        execute(priorityRunnableFuture);
        return priorityRunnableFuture;
    }
}
