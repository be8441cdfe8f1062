package app.measurement;

/** Names of the engine's switches (see MeasurementConfig). */
public final class FeatureFlags {
    /**
     * MeasurementConfig.isEnabled() treats an unset flag as on, so this one is on unless it is set
     * off.
     */
    public static final String FLAG_ENGAGEMENT = "engagement_time_stamp";

    private FeatureFlags() {
    }
}
