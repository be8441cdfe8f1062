package C1;

import java.util.ArrayList;
import java.util.List;

import app.tasks.TaskDispatcher;

/**
 * The task a source completes (a copy of Play-services tasks' task implementation): n sets the
 * result, m the failure, o cancels; d tells a cancelled task. It completes once; listeners added
 * after that run at once.
 */
public final class q_2 extends g {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    public boolean d;
    private Object result;
    private Exception exception;

    @Override
    public Exception f() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Object g() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (d) throw new java.util.concurrent.CancellationException("Task is already canceled.");
            if (exception != null) throw new com.google.android.gms.tasks.RuntimeExecutionException(exception);
            return result;
        }
    }

    public void n(Object value) {
        finish(value, null, false);
    }

    public void m(Exception e) {
        finish(null, e, false);
    }

    public void o() {
        finish(null, null, true);
    }

    private void finish(Object value, Exception e, boolean canceled) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            d = canceled;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) r.run();
    }

    private g add(Runnable delivery) {
        synchronized (lock) {
            if (!complete) {
                pending.add(delivery);
                return this;
            }
        }
        delivery.run();
        return this;
    }

    @Override
    public g a(o_2 executor, Object listener) {
        return add(() -> {
            if (d) executor.execute(() -> ((Canceled) listener).o());
        });
    }

    @Override
    public g b(o_2 executor, Object listener) {
        return add(() -> {
            if (!d && exception != null) executor.execute(new TaskDispatcher(3, new m_2(new Object(), listener), this));
        });
    }

    @Override
    public g c(o_2 executor, Object listener) {
        return add(() -> {
            if (!d && exception == null) executor.execute(new TaskDispatcher(4, new m_2(new Object(), listener), this));
        });
    }

    /** Runs listener (c_2) once the task completes, whatever the outcome. */
    public g onComplete(o_2 executor, c_2 listener) {
        return add(() -> executor.execute(new TaskDispatcher(2, new m_2(new Object(), listener), this)));
    }
}
