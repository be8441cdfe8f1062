package app.measurement;

/** The result of one audience for the app while its events are evaluated. */
public final class SessionEntry {
    public final SessionState state;
    public final String appName;
    public boolean matched;
    /**
     * Null until a match is recorded, and matched starts false.
     */
    public Long firstMatch;

    public SessionEntry(SessionState state, String appName) {
        this.state = state;
        this.appName = appName;
    }
}
