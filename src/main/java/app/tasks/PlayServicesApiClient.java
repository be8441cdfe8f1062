package app.tasks;

import java.util.Collections;
import java.util.Set;

/**
 * A client of a Play-services API (a copy of Play-services base's Api.Client): isConnected() tells
 * it is connected, getRemoteService() fetches its remote service with an account accessor and
 * scopes, getScopes() gives its scopes, disconnect() disconnects it.
 */
public class PlayServicesApiClient {
    /**
     * Volatile, so isConnected sees changes made on other threads.
     */
    private volatile boolean connected;
    public AccountAccessor accessor;
    public Set scopes = Collections.emptySet();
    public String disconnectReason;

    public boolean isConnected() {
        return connected;
    }

    public void getRemoteService(AccountAccessor accountAccessor, Set requestedScopes) {
        this.accessor = accountAccessor;
        // A null scope set is stored as the empty set, so getScopes never returns null after this
        // call.
        this.scopes = requestedScopes == null ? Collections.emptySet() : requestedScopes;
        this.connected = true;
    }

    public Set getScopes() {
        return scopes;
    }

    /**
     * The reason is kept in disconnectReason.
     */
    public void disconnect(String reason) {
        this.disconnectReason = reason;
        this.connected = false;
    }

    /**
     * Leaves any earlier disconnectReason in place.
     */
    public void disconnect() {
        this.connected = false;
    }
}
