package app.measurement;

import java.util.concurrent.atomic.AtomicBoolean;

/** The engine's stored state: when engagement was last stamped, and whether the app went to the background. */
public final class AnalyticsConfig {
    /** A stored time in ms. */
    public static final class LastUpdate {
        public volatile long time;

        public void setLastUpdate(long time) {
            this.time = time;
        }
    }

    public final LastUpdate lastUpdateTime = new LastUpdate();
    public final AtomicBoolean ready = new AtomicBoolean();
}
