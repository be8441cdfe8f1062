package app.measurement;

import java.io.IOException;
import java.util.Map;

/** Hands the outcome of a network fetch (AnalyticsTask kind 5) to its listener on the engine's worker. */
public final class ResponseCallback implements Runnable {
    private final AnalyticsTask task;
    private final int responseCode;
    private final IOException error;
    private final byte[] body;
    private final Map headers;

    public ResponseCallback(AnalyticsTask task, int responseCode, IOException error, byte[] body, Map headers) {
        this.task = task;
        this.responseCode = responseCode;
        this.error = error;
        this.body = body;
        this.headers = headers;
    }

    /**
     * task.payload must be a NetworkResponseListener, or run() throws ClassCastException. The raw
     * headers map goes through unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ((NetworkResponseListener) task.payload).onResponse(responseCode, error, body, headers);
    }
}
