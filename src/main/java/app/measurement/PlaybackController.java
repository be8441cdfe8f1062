package app.measurement;

/** Decides from the settings whether the service may upload now. */
public final class PlaybackController {
    public ConfigStore config;

    public boolean uploadsAllowed() {
        return config != null && config.uploadEnabled;
    }
}
