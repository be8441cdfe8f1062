package app.tasks;

import android.os.IBinder;

/** A binder proxy of an account accessor in another process: the binder, its descriptor and kind. */
public final class AccountAccessorProxy implements AccountAccessor {
    private final IBinder remote;
    public final String descriptor;
    public final int kind;

    public AccountAccessorProxy(IBinder binder, String descriptor, int kind) {
        this.remote = binder;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        // Returns the binder it was built with, unchanged.
        return remote;
    }
}
