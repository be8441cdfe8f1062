package app.tasks;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The connection callbacks of one API client (a copy of Play-services base's GoogleApiManager
 * callbacks): the client, the key of its entry in the manager, the account accessor and scopes
 * from sign-in, connected once the connection succeeded; onConnectionFailed() reports a failure.
 */
public final class ApiConnectionCallbacks {
    public final PlayServicesApiClient client;
    public final Object key;
    public AccountAccessor accessor;
    public Set scopes;
    public boolean connected;
    public final Manager manager;

    public ApiConnectionCallbacks(Manager manager, PlayServicesApiClient client, Object key) {
        this.manager = manager;
        this.client = client;
        this.key = key;
    }

    public void onConnectionFailed(ConnectionResult result) {
        // Looked up by key when the failure arrives. A key with no entry in the manager gets no
        // report.
        ApiConnectionEntry entry = manager.entries.get(key);
        // null: no exception goes with this result.
        if (entry != null) entry.onConnectionFailed(result, null);
    }

    /** The manager: entries maps each key to its entry. */
    public static final class Manager {
        public final Map<Object, ApiConnectionEntry> entries = new HashMap<>();
    }
}
