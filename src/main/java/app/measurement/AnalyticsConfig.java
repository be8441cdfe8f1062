package app.measurement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine's stored state (a part of the engine): when engagement was last stamped, whether the
 * app went to the background, appInstanceId the stored app-instance id and getConsent() the stored consent.
 */
public class AnalyticsConfig extends EngineComponent {
    /** A stored time in ms. */
    public static final class LastUpdate {
        /**
         * Volatile, so a stamp written on one thread is seen by readers on another without a lock.
         */
        public volatile long time;

        public void setLastUpdate(long time) {
            this.time = time;
        }
    }

    public final LastUpdate lastUpdateTime = new LastUpdate();
    public final AtomicBoolean ready = new AtomicBoolean();
    public StringPreference appInstanceId;

    public AnalyticsConfig() {
        super(null);
    }

    protected AnalyticsConfig(Object owner) {
        super(owner);
    }

    /** The stored consent: none set until the preferences are read. */
    public ConsentSettings getConsent() {
        // This base always returns NEUTRAL, under which every storage type reads as allowed.
        return ConsentSettings.NEUTRAL;
    }
}
