package app.tasks;

/** Told when a task completes, whatever the outcome (Play-services tasks' OnCompleteListener). */
public interface TaskCompleteListener {
    /**
     * Called for success, failure and cancellation alike.
     */
    void onComplete(ListenableTask task);
}
