package app.tasks;

import com.androidnetworking.error.ANError;

/**
 * A network request's end (a copy of Fast Android Networking's request): deliverError() hands its
 * error to the listener, finish() marks it finished.
 */
public final class NetworkRequest {
    public interface Listener {
        void onError(ANError error);
    }

    private final Listener listener;
    /**
     * Volatile, so a finish on one thread is seen by readers on other threads.
     */
    public volatile boolean finished;

    public NetworkRequest(Listener listener) {
        this.listener = listener;
    }

    public void deliverError(ANError error) {
        // With no listener the error is dropped.
        if (listener != null) listener.onError(error);
    }

    public void finish() {
        finished = true;
    }
}
