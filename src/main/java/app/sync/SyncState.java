package app.sync;

import java.util.Date;

/** The retry state of the update stream: failures in a row and the time before which none is tried. */
public final class SyncState {
    public final int failures;
    /**
     * Date(0) when no backoff is pending.
     */
    public final Date expiry;

    public SyncState(int failures, Date expiry) {
        this.failures = failures;
        this.expiry = expiry;
    }
}
