package app.measurement;

/** A value logged by the measurement log (an app id), printed as itself. */
public final class LogTarget {
    public final String value;

    public LogTarget(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The bare value is returned, so string concatenation prints just the id.
        return value;
    }
}
