package app.measurement;

/**
 * The engine's client of the measurement service: q is the engine, t the bound service (null
 * while unbound); p1() marks the service as just used, which keeps an idle disconnect away.
 */
public final class AppInstanceHolder {
    public final Object q;
    public volatile MeasurementService t;
    public volatile long lastUsed;

    public AppInstanceHolder(AppComponents engine) {
        this.q = engine;
    }

    public void p1() {
        lastUsed = android.os.SystemClock.elapsedRealtime();
    }
}
