package app.measurement;

/** What a delayed action of the measurement engine runs in: checkStarted() checks the engine is up, getWorker() gives its worker. */
public interface k0_2 {
    void checkStarted();

    TaskExecutor getWorker();
}
