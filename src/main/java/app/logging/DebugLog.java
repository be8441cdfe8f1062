package app.logging;

/**
 * A connected Play-services API client as its connection manager sees it: connect() starts the
 * connection, log(reason) ends it and records why.
 */
public interface DebugLog {
    void connect();

    void log(String reason);
}
