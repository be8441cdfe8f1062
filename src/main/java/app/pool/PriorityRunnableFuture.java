/*
 * Wraps a PriorityJob as a FutureTask that the executor's priority queue can order, first by the
 * rank of each job's priority and then by its sequence number.
 */
package app.pool;

import priority.PriorityUtils;

import jobs.PriorityJob;

import java.util.concurrent.FutureTask;

public final class PriorityRunnableFuture extends FutureTask implements Comparable {
    public final PriorityJob task;

    public PriorityRunnableFuture(PriorityJob priorityJob) {
        // The result is fixed as null, so get() yields null once the job has run.
        super(priorityJob, null);
        this.task = priorityJob;
    }

    @Override
    public final int compareTo(Object obj) {
        PriorityJob priorityJob = this.task;
        int priority = priorityJob.priority;
        PriorityJob other = ((PriorityRunnableFuture) obj).task;
        // The queue takes the smallest element first: equal priorities with sequences 3 and 5 give
        // -2, so sequence 3 runs first.
        int otherPriority = other.priority;
        // Equal priorities keep submission order; otherwise the higher-ranked priority runs first.
        return priority == otherPriority
                ? priorityJob.sequence - other.sequence
                : PriorityUtils.rank(otherPriority) - PriorityUtils.rank(priority);
    }
}
