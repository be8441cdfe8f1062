package app.tasks;

/**
 * A result that completes later (a copy of Play-services tasks' Task): its exception, its result,
 * and listeners for cancellation, failure and success, each run on the executor given with it.
 */
public abstract class ListenableTask {
    /**
     * Listeners are passed as Object, so each implementation decides which listener types it
     * accepts.
     */
    public abstract Exception getException();

    public abstract Object getResult();

    /**
     * Each add method returns a ListenableTask, so calls can be chained.
     */
    public abstract ListenableTask addOnCanceledListener(ImmediateExecutor executor, Object listener);

    public abstract ListenableTask addOnFailureListener(ImmediateExecutor executor, Object listener);

    public abstract ListenableTask addOnSuccessListener(ImmediateExecutor executor, Object listener);
}
