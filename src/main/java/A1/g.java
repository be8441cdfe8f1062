package A1;

/** A sign-in answer (Play-services' SignInResponse): r its result, s the resolve-account answer. */
public final class g {
    public final e1.b r;
    public final h1.v_2 s;

    public g(e1.b result, h1.v_2 response) {
        this.r = result;
        this.s = response;
    }
}
