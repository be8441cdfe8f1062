package app.cleanup;

/** Something that frees what it no longer needs when run as DispatchRunnable kind 3. */
public interface Cleaner {
    /**
     * Implementations decide what counts as no longer needed.
     */
    void clean();
}
