package app.actions;

import com.google.android.gms.tasks.Continuation;

import app.sync.SyncWorker;
import app.tasks.TaskFuture;

/**
 * The last step of a sync attempt (kind 16, on the worker's executor): the stream the attempt
 * opened is handed to the worker, or its failure, after which the worker plans the next attempt.
 */
public final class TaskAction implements Continuation<Object, Object> {
    public final int kind;
    public final Object target;
    public final TaskFuture future;

    public TaskAction(int kind, Object target, TaskFuture future) {
        this.kind = kind;
        this.target = target;
        this.future = future;
    }

    @Override
    public Object then(com.google.android.gms.tasks.Task<Object> completed) {
        // target must be a SyncWorker, otherwise this throws ClassCastException.
        SyncWorker worker = (SyncWorker) target;
        if (future.isSuccessful()) {
            worker.onConnected(future.getResult());
        } else {
            worker.onFailed(future.getException());
        }
        return null;
    }
}
