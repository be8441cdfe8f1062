package h1;

import android.os.IBinder;

/** A binder proxy of an account accessor in another process: the binder, its descriptor and kind. */
public final class M_2 implements i_2 {
    private final IBinder remote;
    public final String descriptor;
    public final int kind;

    public M_2(IBinder binder, String descriptor, int kind) {
        this.remote = binder;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
