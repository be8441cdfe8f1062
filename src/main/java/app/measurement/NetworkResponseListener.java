package app.measurement;

import java.util.Map;

/** Gets the outcome of a measurement network fetch: the response code, the failure (or null), the body and the headers. */
public interface NetworkResponseListener {
    /**
     * ResponseCallback passes its stored values to this unchanged.
     */
    void onResponse(int responseCode, Throwable error, byte[] body, Map<String, java.util.List<String>> headers);
}
