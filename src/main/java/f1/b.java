package f1;

import java.util.Collections;
import java.util.Set;

/**
 * A client of a Play-services API (a copy of Play-services base's Api.Client): m() tells it is
 * connected, c() fetches its remote service with an account accessor and scopes, a() gives its
 * scopes, b() and f() disconnect it.
 */
public class b {
    private volatile boolean connected;
    public h1.i_2 accessor;
    public Set scopes = Collections.emptySet();
    public String disconnectReason;

    public boolean m() {
        return connected;
    }

    public void c(h1.i_2 accountAccessor, Set requestedScopes) {
        this.accessor = accountAccessor;
        this.scopes = requestedScopes == null ? Collections.emptySet() : requestedScopes;
        this.connected = true;
    }

    public Set a() {
        return scopes;
    }

    public void b(String reason) {
        this.disconnectReason = reason;
        this.connected = false;
    }

    public void f() {
        this.connected = false;
    }
}
