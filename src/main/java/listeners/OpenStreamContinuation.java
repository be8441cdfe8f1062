package listeners;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import app.sync.SyncWorker;
import app.tasks.TaskFuture;

/**
 * Continuation picked by kind. Kind 7 (SyncWorker, token future, id future): once both are done,
 * the worker opens its update stream with them; a failed token or id fails the attempt.
 */
public final class OpenStreamContinuation implements Continuation<Object, Task<Object>> {
    public final Object target;
    public final TaskFuture first;
    public final TaskFuture second;
    public final int kind;

    public OpenStreamContinuation(Object target, TaskFuture first, TaskFuture second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * The completed task itself is not read; results come from the two futures.
     */
    @Override
    public Task<Object> then(Task<Object> completed) {
        // The token is checked first, so when both fail the token's failure is reported.
        if (!first.isSuccessful()) {
            return Tasks.forException(new IOException("could not get the installation token", first.getException()));
        }
        if (!second.isSuccessful()) {
            return Tasks.forException(new IOException("could not get the installation id", second.getException()));
        }
        try {
            // Every kind is handled here as kind 7, so target must be a SyncWorker.
            SyncWorker worker = (SyncWorker) target;
            // The id (second) comes before the token (first) in openStream's arguments;
            // String.valueOf turns a null result into "null".
            return Tasks.forResult(worker.openStream(String.valueOf(second.getResult()), String.valueOf(first.getResult())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
