package app.metrics;

/** One session: its id, the id of the process's first session, its index and its start in microseconds. */
public final class SessionInfo {
    public final String sessionId;
    public final String firstSessionId;
    public final int sessionIndex;
    /**
     * In microseconds, not milliseconds: 2 s is 2000000.
     */
    public final long eventTimestampUs;

    public SessionInfo(String sessionId, String firstSessionId, int sessionIndex, long eventTimestampUs) {
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
    }
}
