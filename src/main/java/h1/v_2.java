package h1;

import android.os.IBinder;

/** A resolve-account answer (Play-services' ResolveAccountResponse): r the accessor's binder, s its result. */
public final class v_2 {
    public final IBinder r;
    public final e1.b s;

    public v_2(IBinder binder, e1.b result) {
        this.r = binder;
        this.s = result;
    }
}
