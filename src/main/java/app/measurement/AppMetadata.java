package app.measurement;

/** What the measurement store knows of an app: its version name and code, and the measurement module's version. */
public final class AppMetadata {
    private final String appVersion;
    private final long versionInt;
    private final long dynamiteVersion;

    /**
     * All fields are final, so a built instance can be shared across threads as is.
     */
    public AppMetadata(String appVersion, long versionInt, long dynamiteVersion) {
        this.appVersion = appVersion;
        this.versionInt = versionInt;
        this.dynamiteVersion = dynamiteVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getVersionInt() {
        return versionInt;
    }

    public long getDynamiteVersion() {
        return dynamiteVersion;
    }
}
