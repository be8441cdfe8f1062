package app.measurement;


/**
 * The analytics front of the measurement engine: w the app-instance id, D the install referrer
 * client; r1() and s1() set and apply consent, v1() turns collection on or off, A1() starts
 * collecting.
 */
public final class y0_2 extends MeasurementApi {
    public final T_2 D;
    public y1.i_2 consent = y1.i_2.b;
    public volatile boolean collecting;

    public y0_2(c0_2 owner) {
        super(owner);
        this.D = new T_2(owner);
        r = true;
    }

    /** Stores consent from source when that source may replace the stored one. */
    public void r1(y1.i_2 settings, int source, long time) {
        Q_2 prefs = ((c0_2) q).x;
        if (prefs.n1(source)) {
            prefs.storeConsent(settings, source);
            consent = settings;
        }
    }

    public void s1(y1.i_2 settings) {
        consent = settings;
        if (!settings.f(y1.h_2.ANALYTICS_STORAGE)) w.set(null);
    }

    public void A1() {
        collecting = consent.f(y1.h_2.ANALYTICS_STORAGE);
    }

    public void v1(Boolean enabled, boolean persist) {
        c0_2 owner = (c0_2) q;
        if (persist && owner.x.s != null) {
            if (enabled == null) {
                owner.x.s.edit().remove("measurement_enabled").apply();
            } else {
                owner.x.s.edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        collecting = owner.b() && consent.f(y1.h_2.ANALYTICS_STORAGE);
    }
}
