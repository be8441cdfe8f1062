package app.tasks;

import java.util.concurrent.Executor;

/** Runs each task on the calling thread (Play-services tasks' immediate executor). */
public final class ImmediateExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        // Synchronous: command finishes, and any exception it throws propagates, before execute
        // returns.
        command.run();
    }
}
