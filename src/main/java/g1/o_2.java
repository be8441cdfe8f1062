package g1;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The connection callbacks of one API client (a copy of Play-services base's GoogleApiManager
 * callbacks): q the client, r the key of its entry in the manager v, s and t the account accessor
 * and scopes from sign-in, u set once the connection succeeded; a() reports a failure.
 */
public final class o_2 {
    public final f1.b q;
    public final Object r;
    public h1.i_2 s;
    public Set t;
    public boolean u;
    public final Manager v;

    public o_2(Manager manager, f1.b client, Object key) {
        this.v = manager;
        this.q = client;
        this.r = key;
    }

    public void a(ConnectionResult result) {
        m_2 entry = v.z.get(r);
        if (entry != null) entry.o(result, null);
    }

    /** The manager: z maps each key to its entry. */
    public static final class Manager {
        public final Map<Object, m_2> z = new HashMap<>();
    }
}
