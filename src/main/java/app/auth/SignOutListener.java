package app.auth;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

/** Told when the account was signed out: the session's client is then disconnected (DispatchRunnable kind 11). */
public final class SignOutListener {
    public final ClientConnection connection;

    public SignOutListener(ClientConnection connection) {
        this.connection = connection;
    }

    public void onSignedOut() {
        // Posted rather than run, so the disconnect happens on the main thread after this call
        // returns.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 11));
    }
}
