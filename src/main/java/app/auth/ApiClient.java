package app.auth;

/**
 * A connected Play-services API client as its connection manager sees it: connect() starts the
 * connection, disconnect(reason) ends it and records why.
 */
public interface ApiClient {
    /**
     * ClientConnection.reconnect calls this again for every reconnect.
     */
    void connect();

    void disconnect(String reason);
}
