package app.measurement;

/** What a delayed action of the measurement engine runs in: checkStarted() checks the engine is up, getWorker() gives its worker. */
public interface Engine {
    /**
     * Throws when the engine is not up.
     */
    void checkStarted();

    TaskExecutor getWorker();
}
