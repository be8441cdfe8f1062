package g1;

import java.util.Set;

/** The sign-in coordinator (a copy of Play-services base's SignInCoordinator): d its scopes, f the sign-in client, g the callbacks. */
public final class u_2 {
    public final Set d;
    public final f1.b f;
    public final o_2 g;

    public u_2(Set scopes, f1.b signInClient, o_2 callbacks) {
        this.d = scopes;
        this.f = signInClient;
        this.g = callbacks;
    }
}
