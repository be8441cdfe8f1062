package app.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/** A running Play services Task, with the two chaining steps and the join its callers use. */
public final class TaskFuture {
    public final com.google.android.gms.tasks.Task<Object> task;

    @SuppressWarnings("unchecked")
    public TaskFuture(com.google.android.gms.tasks.Task<?> task) {
        this.task = (com.google.android.gms.tasks.Task<Object>) task;
    }

    /** Completes when every given future has completed, failed or not. */
    public static TaskFuture whenAllComplete(TaskFuture... futures) {
        // The result succeeds even when some of the tasks fail. With no futures it completes at
        // once with an empty list.
        com.google.android.gms.tasks.Task<?>[] tasks = new com.google.android.gms.tasks.Task<?>[futures.length];
        for (int i = 0; i < futures.length; i++) tasks[i] = futures[i].task;
        return new TaskFuture(Tasks.whenAllComplete(tasks));
    }

    /** Continues with the task the continuation returns (continueWithTask). */
    public TaskFuture then(Executor executor, Continuation<Object, com.google.android.gms.tasks.Task<Object>> continuation) {
        // The continuation also runs when the source fails or is cancelled, so it has to check the
        // task itself.
        return new TaskFuture(task.continueWithTask(executor, continuation));
    }

    /** Continues with the value the continuation returns (continueWith). */
    public TaskFuture onComplete(Executor executor, Continuation<Object, Object> continuation) {
        // The continuation's return value becomes the result. A thrown exception fails the new
        // task.
        return new TaskFuture(task.continueWith(executor, continuation));
    }

    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    /**
     * Throws if the task has not completed successfully, so check isSuccessful first.
     */
    public Object getResult() {
        return task.getResult();
    }

    public Exception getException() {
        return task.getException();
    }
}
