package app.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import app.dispatch.DispatchRunnable;

/**
 * A sign-in attempt (a copy of Play services' sign-in coordinator): when the account can't be
 * resolved the dispatcher hears SIGN_IN_REQUIRED (DispatchRunnable kind 12, on the main thread).
 */
public final class ClientSession {
    /** Receives the outcome of the sign-in. */
    public interface Dispatcher {
        void post(ConnectionResult result);
    }

    public final Dispatcher dispatcher;

    public ClientSession(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void onSignInRequired() {
        // A new main-thread handler each time; the dispatcher hears the result later, never during
        // this call.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 12));
    }
}
