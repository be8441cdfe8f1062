package app.measurement;

/** The measurement settings of the app: whether stored events are uploaded, and how often. */
public final class ConfigStore {
    public volatile boolean uploadEnabled = true;
    public volatile long uploadIntervalMillis = 3600000L;
}
