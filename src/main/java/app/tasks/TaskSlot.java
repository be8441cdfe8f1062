package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;

import java.util.concurrent.Executor;

import app.dispatch.DispatchRunnable;

/**
 * Holds a cancel listener until its task completes (Play services Tasks' cancel-completion
 * listener): when the task ends cancelled the listener is told on the executor (DispatchRunnable
 * kind 1), unless clear() dropped it first.
 */
public final class TaskSlot implements com.google.android.gms.tasks.OnCompleteListener<Object> {
    public final Object lock = new Object();
    public OnCanceledListener listener;
    private final Executor executor;

    public TaskSlot(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Object> completed) {
        if (completed.isCanceled()) {
            // The lock only guards reading listener. The executor is called after the lock is
            // released, so the listener never runs while it is held.
            synchronized (lock) {
                if (listener == null) return;
            }
            executor.execute(new DispatchRunnable(this, 1));
        }
    }

    public void clear() {
        // Once cleared, a later cancellation tells no one.
        synchronized (lock) {
            listener = null;
        }
    }
}
