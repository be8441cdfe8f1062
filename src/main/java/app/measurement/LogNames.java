package app.measurement;

/** How the measurement log prints names: d() an app id or event name, e() a parameter name. */
public final class LogNames {
    public String d(String name) {
        return EventNameMapper.publicName(name);
    }

    public String e(String name) {
        return name;
    }
}
