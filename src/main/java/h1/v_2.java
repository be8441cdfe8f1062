package h1;

import com.google.android.gms.common.ConnectionResult;

import android.os.IBinder;

/** A resolve-account answer (Play-services' ResolveAccountResponse): r the accessor's binder, s its result. */
public final class v_2 {
    public final IBinder r;
    public final ConnectionResult s;

    public v_2(IBinder binder, ConnectionResult result) {
        this.r = binder;
        this.s = result;
    }
}
