package app.measurement;

/** What the measurement engine is started with: serviceVersion the version of the measurement service, initParams the app's start parameters (or null). */
public final class StartParams {
    /**
     * Both fields are fixed at construction. initParams may be null, and nothing checks it.
     */
    public final long serviceVersion;
    public final com.google.android.gms.internal.measurement.InitializationParams initParams;

    public StartParams(long serviceVersion, com.google.android.gms.internal.measurement.InitializationParams params) {
        this.serviceVersion = serviceVersion;
        this.initParams = params;
    }
}
