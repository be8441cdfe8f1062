package app.measurement;

/**
 * The measurement engine's worker (TaskExecutor, thread "Measurement Worker") under the name its
 * start-up uses: m1() posts a job, e1() checks the caller is on it.
 */
public final class b0_2 extends TaskExecutor {
    public void e1() {
        ensureInitialized();
    }
}
