package app.runnables;

import android.os.Process;

/** Runs a task on a thread lowered to the given priority first (a Process thread priority). */
public final class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        // Sets the running thread's own priority. A pooled thread keeps that priority after the
        // task ends.
        Process.setThreadPriority(priority);
        task.run();
    }
}
