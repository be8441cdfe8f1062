package app.measurement;

/** The measurement engine's session tracker: t is the current session. */
public final class X0_2 extends EngineComponent {
    public final Session t = new Session();

    public X0_2(AppComponents owner) {
        super(owner);
        initialized = true;
    }

    /** The current session: d0() starts a new one now. */
    public final class Session {
        public volatile long startTime;

        public void d0() {
            startTime = System.currentTimeMillis();
            Q_2 prefs = ((AppComponents) owner).prefs;
            if (prefs.E != null && prefs.m1(startTime)) {
                prefs.E.set(startTime / 1000L);
            }
            if (prefs.lastActivity != null) prefs.lastActivity.set(startTime);
        }
    }
}
