package app.tasks;

/** Turns a task's result into the next task (Play-services tasks' SuccessContinuation). */
public interface TaskSuccessContinuation {
    /**
     * May throw; the declared exception is passed to the caller.
     */
    ListenableTask then(Object result) throws Exception;
}
