package app.history;

import android.os.Handler;
import android.os.Looper;

import app.auth.AuthManager;
import app.dispatch.DispatchRunnable;

/** Told when the account was signed out: the session's client is then disconnected (DispatchRunnable kind 11). */
public final class HistoryActionListener {
    public final AuthManager session;

    public HistoryActionListener(AuthManager session) {
        this.session = session;
    }

    public void onSignedOut() {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 11));
    }
}
