package app.settings;

/** The session settings: how long the app may stay in the background before a new session starts. */
public interface SettingsProvider {
    /**
     * In milliseconds. If the app stays in the background longer than this, a new session starts.
     */
    long getSessionRestartTimeoutMs();
}
