package app.measurement;

/** Gives a scheduled action the engine it runs in: its clock and its worker. */
public interface ContextProvider {
    /**
     * The worker that scheduled actions run on.
     */
    TaskExecutor getWorker();
}
