package app.auth;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;
import app.logging.DebugLog;

/**
 * One API client's connection (a copy of Play services' client connection): reconnect() runs
 * (DispatchRunnable kind 10, posted to the main thread by scheduleReconnect) once the services
 * are back. The services themselves are a host of the platform; the client talks to them.
 */
public final class AuthManager {
    public final DebugLog logger;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public int reconnects;

    public AuthManager(DebugLog client) {
        this.logger = client;
    }

    public void scheduleReconnect() {
        handler.post(new DispatchRunnable(this, 10));
    }

    public void reconnect() {
        reconnects++;
        logger.connect();
    }
}
