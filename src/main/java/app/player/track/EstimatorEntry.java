package app.player.track;

import listeners.DetailsCallback;

/**
 * Per-format wrapper around a {@link DetailsCallback} instance with a
 * {@code volatile} timestamp used to expire stale entries.
 */
public final class EstimatorEntry {
    public final DetailsCallback estimator;
    /**
     * Volatile, so another thread can refresh the time an entry was last seen.
     */
    public volatile long timestampMs;

    public EstimatorEntry(DetailsCallback estimator, long timestampMs) {
        this.estimator = estimator;
        this.timestampMs = timestampMs;
    }
}
