package app.tasks;

import com.google.android.gms.common.ConnectionResult;

/** A sign-in answer (Play-services' SignInResponse): its result and the resolve-account answer. */
public final class SignInResponse {
    public final ConnectionResult connectionResult;
    public final ResolveAccountResponse resolveAccountResponse;

    /**
     * Holds both the sign-in result and the nested resolve-account answer.
     */
    public SignInResponse(ConnectionResult result, ResolveAccountResponse response) {
        this.connectionResult = result;
        this.resolveAccountResponse = response;
    }
}
