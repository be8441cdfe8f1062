package app.measurement;

/** A connection to the install referrer service: client its client, packageName the package asked about. */
public final class ReferrerConnection {
    /**
     * Both fields are fixed at construction, and nothing checks either for null.
     */
    public final InstallReferrerClient client;
    public final String packageName;

    public ReferrerConnection(InstallReferrerClient client, String packageName) {
        this.client = client;
        this.packageName = packageName;
    }
}
