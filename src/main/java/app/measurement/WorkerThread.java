/*
 * Executor thread that drains a queue of PriorityTask objects and ends itself once the queue stays
 * empty. It takes a permit from the executor's semaphore before working and returns it in
 * shutdown, so the semaphore caps how many such threads run at once. wakeUp notifies the thread's
 * own lock to cut short its idle wait. shutdown clears whichever of the executor's worker or
 * networkWorker fields points to this thread.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.BlockingQueue;

public final class WorkerThread extends Thread {
    public final Object lock;
    public final BlockingQueue queue;
    /**
     * Set once shutdown has run, so later shutdown calls do nothing and the permit is released
     * only once.
     */
    public boolean stopped = false;
    public final TaskExecutor scheduler;

    public WorkerThread(TaskExecutor executor, String name, BlockingQueue blockingQueue) {
        this.scheduler = executor;
        Preconditions.checkNotNull(blockingQueue);
        this.lock = new Object();
        this.queue = blockingQueue;
        setName(name);
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public final void shutdown() {
        synchronized (this.scheduler.lock) {
            if (!this.stopped) {
                this.scheduler.semaphore.release();
                this.scheduler.lock.notifyAll();
                TaskExecutor executor = this.scheduler;
                // Only the executor field that matches this thread is cleared; a thread matching
                // neither is logged as an error.
                if (this == executor.worker) {
                    executor.worker = null;
                } else if (this == executor.networkWorker) {
                    executor.networkWorker = null;
                } else {
                    AppLogger logger = ((AppContext) executor.context).logger;
                    AppContext.verify(logger);
                    logger.errorLog.log("Current scheduler thread is neither worker nor network");
                }
                this.stopped = true;
            }
        }
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // An interrupt while waiting for a permit is logged and the wait retried, so no task runs
        // before a permit is held.
        while (!acquired) {
            try {
                this.scheduler.semaphore.acquire();
                acquired = true;
            } catch (InterruptedException e) {
                AppLogger logger = ((AppContext) this.scheduler.context).logger;
                AppContext.verify(logger);
                String message = String.valueOf(getName()).concat(" was interrupted");
                logger.warnLog.logValue(e, message);
            }
        }
        try {
            // The starting priority is kept so urgent tasks can run at it even after background
            // tasks lowered it.
            int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
            while (true) {
                PriorityTask task = (PriorityTask) this.queue.poll();
                if (task != null) {
                    // Flagged tasks keep the thread's priority, the rest run at priority 10
                    android.os.Process.setThreadPriority(true != task.urgent ? android.os.Process.THREAD_PRIORITY_BACKGROUND : threadPriority);
                    task.run();
                    continue;
                }
                synchronized (this.lock) {
                    // Re-checked under the lock that wakeUp takes. A task added and signalled
                    // after the poll is therefore either seen here or its notify arrives during
                    // the wait.
                    if (this.queue.peek() == null) {
                        try {
                            // Idles for at most 30 seconds; an interrupt only ends the wait early.
                            this.lock.wait(30000L);
                        } catch (InterruptedException e) {
                            AppLogger logger = ((AppContext) this.scheduler.context).logger;
                            AppContext.verify(logger);
                            String message = String.valueOf(getName()).concat(" was interrupted");
                            logger.warnLog.logValue(e, message);
                        }
                    }
                }
                synchronized (this.scheduler.lock) {
                    // The final empty check and shutdown both hold the executor's lock, so the
                    // thread clears its executor reference only when no task is queued at that
                    // moment.
                    if (this.queue.peek() == null) {
                        shutdown();
                        return;
                    }
                }
            }
        } finally {
            // Also runs if anything throws out of the loop; the stopped flag keeps this from
            // repeating the normal-exit shutdown.
            shutdown();
        }
    }
}
