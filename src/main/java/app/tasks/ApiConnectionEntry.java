package app.tasks;

import com.google.android.gms.common.ConnectionResult;

/** A registered API's connection (Play-services base's GoogleApiManager entry): onConnectionFailed() reports a failed connection. */
public final class ApiConnectionEntry {
    public ConnectionResult lastFailure;
    public Exception lastException;

    /**
     * Each failure replaces the previous one. exception may be null when only the result is known.
     */
    public void onConnectionFailed(ConnectionResult result, Exception exception) {
        this.lastFailure = result;
        this.lastException = exception;
    }
}
