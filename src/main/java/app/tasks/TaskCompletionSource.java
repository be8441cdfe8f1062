package app.tasks;

/**
 * The pending result of one request (Play services' TaskCompletionSource): set once, by the answer
 * or by the timeout (DispatchRunnable kind 9), whichever comes first.
 */
public final class TaskCompletionSource extends com.google.android.gms.tasks.TaskCompletionSource<Object> {

    public TaskFuture getFuture() {
        return new TaskFuture(getTask());
    }
}
