package h;

import com.androidnetworking.error.ANError;

/**
 * A network request's end (a copy of Fast Android Networking's request): a() hands its error to
 * the listener, c() marks it finished.
 */
public final class a_2 {
    public interface Listener {
        void onError(ANError error);
    }

    private final Listener listener;
    public volatile boolean finished;

    public a_2(Listener listener) {
        this.listener = listener;
    }

    public void a(ANError error) {
        if (listener != null) listener.onError(error);
    }

    public void c() {
        finished = true;
    }
}
