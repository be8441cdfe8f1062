package app.metrics;

/** A session-start event: the session and the app it belongs to. */
public final class SessionEvent {
    public final SessionInfo sessionData;
    public final AppInfo applicationInfo;

    /**
     * Both parts are fixed at construction and stored as given.
     */
    public SessionEvent(SessionInfo sessionData, AppInfo applicationInfo) {
        this.sessionData = sessionData;
        this.applicationInfo = applicationInfo;
    }
}
