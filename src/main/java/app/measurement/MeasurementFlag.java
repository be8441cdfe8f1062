package app.measurement;

/** A switch of the measurement engine with its default: REMOTE_CONFIG_CHECK checks remote config on start, SESSION_ID_ENABLED allows reading the session id. */
public final class MeasurementFlag {
    /**
     * Both switches default to on.
     */
    public static final MeasurementFlag REMOTE_CONFIG_CHECK = new MeasurementFlag("remote_config_check", true);
    public static final MeasurementFlag SESSION_ID_ENABLED = new MeasurementFlag("session_id_enabled", true);
    public final String name;
    public final boolean defaultValue;

    /**
     * The constructor is private, so the constants are the only instances and can be compared by
     * identity.
     */
    private MeasurementFlag(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
