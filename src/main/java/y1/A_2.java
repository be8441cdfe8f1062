package y1;

/** A switch of the measurement engine with its default: e0 checks remote config on start, p0 allows reading the session id. */
public final class A_2 {
    public static final A_2 e0 = new A_2("remote_config_check", true);
    public static final A_2 p0 = new A_2("session_id_enabled", true);
    public final String name;
    public final boolean defaultValue;

    private A_2(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
