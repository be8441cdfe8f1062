/*
 * FutureTask that worker queues order by urgency and then by submission index. It logs three
 * things: the shared index counter reaching its limit, two tasks with equal indexes, and any
 * exception the task throws.
 */
package app.measurement;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Queued task ordered by urgent flag, then by a global increasing index, so equal flags run
 * first in, first out.
 */
public final class PriorityTask extends FutureTask implements Comparable {
    public final boolean urgent;
    public final String description;
    public final long index;
    public final TaskExecutor scheduler;

    public PriorityTask(TaskExecutor executor, Runnable runnable, boolean urgent, String description) {
        // A Runnable task completes with a null result.
        super(runnable, null);
        // Each task takes the next value of the executor's shared counter, so later tasks get
        // larger indexes.
        this.index = TaskExecutor.indexCounter.getAndIncrement();
        this.scheduler = executor;
        this.description = description;
        this.urgent = urgent;
        // Reaching Long.MAX_VALUE is only logged; the task is still created.
        if (this.index == Long.MAX_VALUE) {
            AppLogger logger = ((AppContext) executor.context).logger;
            AppContext.verify(logger);
            logger.errorLog.log("Tasks index overflow");
        }
    }

    public PriorityTask(TaskExecutor executor, Callable callable, boolean urgent) {
        super(callable);
        this.index = TaskExecutor.indexCounter.getAndIncrement();
        this.scheduler = executor;
        // Callable tasks get this fixed description, which is used as the error-log message when
        // they fail.
        this.description = "Task exception on worker thread";
        this.urgent = urgent;
        if (this.index == Long.MAX_VALUE) {
            AppLogger logger = ((AppContext) executor.context).logger;
            AppContext.verify(logger);
            logger.errorLog.log("Tasks index overflow");
        }
    }

    // Flagged tasks come first, then tasks in submission order
    @Override
    public final int compareTo(Object other) {
        PriorityTask task = (PriorityTask) other;
        if (this.urgent != task.urgent) {
            // Negative sorts first, so urgent.compareTo(normal) is -1 and normal.compareTo(urgent)
            // is 1.
            return task.urgent ? 1 : -1;
        } else {
            long ownIndex = this.index;
            long otherIndex = task.index;
            // With equal urgency, index 4 comes before index 7, which gives submission order.
            if (ownIndex < otherIndex) {
                return -1;
            }
            if (ownIndex > otherIndex) {
                return 1;
            }
            // Distinct tasks take distinct counter values, so a tie is logged as a warning and
            // reported as equal.
            AppLogger logger = ((AppContext) this.scheduler.context).logger;
            AppContext.verify(logger);
            logger.warnLog.logValue(Long.valueOf(ownIndex), "Two tasks share the same index. index");
            return 0;
        }
    }

    @Override
    public final void setException(Throwable throwable) {
        AppLogger logger = ((AppContext) this.scheduler.context).logger;
        AppContext.verify(logger);
        // Logs the failure under the task's description before the future records it, so callers
        // of get() still receive an ExecutionException.
        logger.errorLog.logValue(throwable, this.description);
        super.setException(throwable);
    }
}
