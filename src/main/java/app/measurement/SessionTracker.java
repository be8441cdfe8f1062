package app.measurement;

/** The measurement engine's session tracker: session is the current session. */
public final class SessionTracker extends EngineComponent {
    public final Session session = new Session();

    public SessionTracker(AppComponents owner) {
        super(owner);
        // It has no setup step, so it counts as initialized at once.
        initialized = true;
    }

    /** The current session: start() starts a new one now. */
    public final class Session {
        public volatile long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
            MeasurementPrefs prefs = ((AppComponents) owner).prefs;
            // The id is renewed only after a timeout. Either preference may be absent and is then
            // skipped.
            if (prefs.sessionId != null && prefs.isSessionTimedOut(startTime)) {
                // The id is in seconds: a startTime of 5250 ms gives 5.
                prefs.sessionId.set(startTime / 1000L);
            }
            if (prefs.lastActivity != null) prefs.lastActivity.set(startTime);
        }
    }
}
