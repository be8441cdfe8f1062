package app.metrics;

import java.util.Locale;
import java.util.UUID;

/**
 * The sessions of this process: the first one's id, the index of the current one (-1 before the
 * first), the current one, and the subscribers told of each new one.
 */
public final class SessionStore {
    /**
     * Set once when the store is built, and fixed for its lifetime.
     */
    public final String firstSessionId = generateSessionId();
    public final Repository repository = new Repository();
    public int index = -1;
    public SessionInfo currentSession;

    public String generateSessionId() {
        // A random UUID with the hyphens removed: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.ROOT);
    }
}
