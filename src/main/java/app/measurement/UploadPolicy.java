package app.measurement;

/** Decides from the settings whether the service may upload now. */
public final class UploadPolicy {
    public ConfigStore store;

    public boolean uploadsAllowed() {
        // False until store is set. After that it follows the uploadEnabled flag.
        return store != null && store.uploadEnabled;
    }
}
