package app.sync;

import java.util.Date;

/** Keeps the stream's SyncState: each failure doubles the wait (1 min up to 4 h), a success clears it. */
public final class SyncConfig {
    private static final long MIN_BACKOFF = 60000L;
    private static final long MAX_BACKOFF = 4 * 3600000L;

    /**
     * An expiry of Date(0) is in the past, so the first attempt runs at once.
     */
    private SyncState state = new SyncState(0, new Date(0));

    public synchronized SyncState load() {
        return state;
    }

    public synchronized void recordFailure(long now) {
        int failures = state.failures + 1;
        // Example: failures 1, 2 and 3 wait 1, 2 and 4 min. The shift stops at 8 (256 min), so
        // from failure 9 on, the 4 h cap applies.
        long wait = Math.min(MAX_BACKOFF, MIN_BACKOFF << Math.min(failures - 1, 8));
        state = new SyncState(failures, new Date(now + wait));
    }

    public synchronized void recordSuccess() {
        state = new SyncState(0, new Date(0));
    }
}
