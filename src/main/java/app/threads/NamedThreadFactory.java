/*
 * Creates threads from the platform default factory, wraps every task in a PriorityRunnable with
 * argument 2 and gives each thread the same fixed name.
 */
package app.threads;

import app.runnables.PriorityRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 2));
        // Every thread from one factory gets this same name, so the name alone does not tell them
        // apart.
        thread.setName(threadName);
        return thread;
    }
}
