package app.measurement;

/** What the measurement engine is started with: f the version of the measurement service, g the app's start parameters (or null). */
public final class o0_2 {
    public final long f;
    public final com.google.android.gms.internal.measurement.InitializationParams g;

    public o0_2(long serviceVersion, com.google.android.gms.internal.measurement.InitializationParams params) {
        this.f = serviceVersion;
        this.g = params;
    }
}
