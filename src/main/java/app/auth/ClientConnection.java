package app.auth;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

/**
 * One API client's connection (a copy of Play services' client connection): reconnect() runs
 * (DispatchRunnable kind 10, posted to the main thread by scheduleReconnect) once the services
 * are back. The services themselves are a host of the platform; the client talks to them.
 */
public final class ClientConnection {
    public final ApiClient client;
    /**
     * Bound to the main looper, so reconnect runs on the main thread whichever thread schedules
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public int reconnects;

    public ClientConnection(ApiClient client) {
        this.client = client;
    }

    public void scheduleReconnect() {
        handler.post(new DispatchRunnable(this, 10));
    }

    public void reconnect() {
        // Counted before connecting, and never reset here.
        reconnects++;
        client.connect();
    }
}
