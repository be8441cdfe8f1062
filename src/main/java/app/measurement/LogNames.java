package app.measurement;

/** How the measurement log prints names: eventName() an app id or event name, paramName() a parameter name. */
public final class LogNames {
    public String eventName(String name) {
        return EventNameMapper.publicName(name);
    }

    /**
     * Unlike eventName(), no mapping is applied to parameter names.
     */
    public String paramName(String name) {
        return name;
    }
}
