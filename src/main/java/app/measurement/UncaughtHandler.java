/*
 * Uncaught-exception handler that writes a thread's failure to the executor's error log under the
 * name it was built with.
 */
package app.measurement;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final TaskExecutor service;
    public final String threadName;

    public UncaughtHandler(TaskExecutor executor, String threadName) {
        this.service = executor;
        this.threadName = threadName;
    }

    @Override
    public final synchronized void uncaughtException(Thread t, Throwable e) {
        AppLogger logger = ((AppContext) this.service.context).logger;
        AppContext.verify(logger);
        logger.errorLog.logValue(e, this.threadName);
    }
}
