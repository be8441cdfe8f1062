package app.tasks;

import java.util.concurrent.Executor;

import app.dispatch.DispatchRunnable;

/**
 * Holds a cancel listener until its task completes (Play services Tasks' cancel-completion
 * listener): when the task ends cancelled the listener is told on the executor (DispatchRunnable
 * kind 1), unless clear() dropped it first.
 */
public final class TaskSlot implements com.google.android.gms.tasks.OnCompleteListener<Object> {
    public final Object lock = new Object();
    public Task task;
    private final Executor executor;

    public TaskSlot(Executor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Object> completed) {
        if (completed.isCanceled()) {
            synchronized (lock) {
                if (task == null) return;
            }
            executor.execute(new DispatchRunnable(this, 1));
        }
    }

    public void clear() {
        synchronized (lock) {
            task = null;
        }
    }
}
