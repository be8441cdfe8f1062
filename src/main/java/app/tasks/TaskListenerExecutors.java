package app.tasks;

/** The shared executors of the tasks copy: IMMEDIATE runs listeners at once, on the completing thread. */
public final class TaskListenerExecutors {
    /**
     * A listener on this executor runs on the thread that completes the task, so it must not
     * block.
     */
    public static final ImmediateExecutor IMMEDIATE = new ImmediateExecutor();

    /**
     * Holds constants only and has no instances.
     */
    private TaskListenerExecutors() {
    }
}
