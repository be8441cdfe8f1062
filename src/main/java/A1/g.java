package A1;

import com.google.android.gms.common.ConnectionResult;

/** A sign-in answer (Play-services' SignInResponse): r its result, s the resolve-account answer. */
public final class g {
    public final ConnectionResult r;
    public final h1.v_2 s;

    public g(ConnectionResult result, h1.v_2 response) {
        this.r = result;
        this.s = response;
    }
}
