package app.measurement;

/** The measurement engine's session tracker: t is the current session. */
public final class X0_2 extends EngineComponent {
    public final Session t = new Session();

    public X0_2(c0_2 owner) {
        super(owner);
        initialized = true;
    }

    /** The current session: d0() starts a new one now. */
    public final class Session {
        public volatile long startTime;

        public void d0() {
            startTime = System.currentTimeMillis();
            Q_2 prefs = ((c0_2) owner).x;
            if (prefs.E != null && prefs.m1(startTime)) {
                prefs.E.set(startTime / 1000L);
            }
            if (prefs.lastActivity != null) prefs.lastActivity.set(startTime);
        }
    }
}
