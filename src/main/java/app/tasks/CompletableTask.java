/*
 * Holds one outcome (a result, an exception or a cancellation), which is set through setResult,
 * setException or setCanceled, each going through finish. Listeners added before completion wait
 * in pending, while any added afterwards run at once on the adding thread. Each delivery checks
 * the stored outcome when it runs, so a success listener does nothing for a failed or cancelled
 * task. getResult may only be called once the task has completed.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * The task a source completes (a copy of Play-services tasks' task implementation): setResult sets
 * the result, setException the failure, setCanceled cancels; canceled tells a cancelled task. It
 * completes once; listeners added after that run at once.
 */
public final class CompletableTask extends ListenableTask {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    public boolean canceled;
    private Object result;
    private Exception exception;

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            // The checks run in order: incomplete, then cancelled, then a stored exception
            // rethrown wrapped. A null result with no exception is returned as is.
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new java.util.concurrent.CancellationException("Task is already canceled.");
            if (exception != null) throw new com.google.android.gms.tasks.RuntimeExecutionException(exception);
            return result;
        }
    }

    public void setResult(Object value) {
        finish(value, null, false);
    }

    public void setException(Exception e) {
        finish(null, e, false);
    }

    public void setCanceled() {
        finish(null, null, true);
    }

    private void finish(Object value, Exception e, boolean canceled) {
        List<Runnable> run;
        synchronized (lock) {
            // A second completion of any kind throws, so a forwarding listener must complete this
            // task at most once.
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            this.canceled = canceled;
            // The list is copied and cleared under the lock and run outside it, so no listener
            // runs twice or while the lock is held.
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) r.run();
    }

    private ListenableTask add(Runnable delivery) {
        synchronized (lock) {
            // This is checked under the same lock as finish, so a racing listener is either queued
            // and run by finish or run here, never both.
            if (!complete) {
                pending.add(delivery);
                return this;
            }
        }
        delivery.run();
        return this;
    }

    @Override
    public ListenableTask addOnCanceledListener(ImmediateExecutor executor, Object listener) {
        return add(() -> {
            if (canceled) executor.execute(() -> ((OnCanceledListener) listener).onCanceled());
        });
    }

    @Override
    public ListenableTask addOnFailureListener(ImmediateExecutor executor, Object listener) {
        return add(() -> {
            if (!canceled && exception != null) executor.execute(new TaskDispatcher(3, new ListenerStep(new Object(), listener), this));
        });
    }

    @Override
    public ListenableTask addOnSuccessListener(ImmediateExecutor executor, Object listener) {
        return add(() -> {
            if (!canceled && exception == null) executor.execute(new TaskDispatcher(4, new ListenerStep(new Object(), listener), this));
        });
    }

    /** Runs listener (TaskCompleteListener) once the task completes, whatever the outcome. */
    public ListenableTask onComplete(ImmediateExecutor executor, TaskCompleteListener listener) {
        // Unlike the other three, kind 2 is dispatched for every outcome.
        return add(() -> executor.execute(new TaskDispatcher(2, new ListenerStep(new Object(), listener), this)));
    }
}
