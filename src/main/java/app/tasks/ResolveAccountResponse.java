package app.tasks;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

/** A resolve-account answer (Play-services' ResolveAccountResponse): the accessor's binder and its result. */
public final class ResolveAccountResponse {
    /**
     * The accessor's binder is kept here together with the result of the resolve-account step.
     */
    public final IBinder accessorBinder;
    public final ConnectionResult connectionResult;

    public ResolveAccountResponse(IBinder binder, ConnectionResult result) {
        this.accessorBinder = binder;
        this.connectionResult = result;
    }
}
