package app.measurement;


/**
 * The analytics front of the measurement engine: w the app-instance id, D the install referrer
 * client; r1() and s1() set and apply consent, v1() turns collection on or off, A1() starts
 * collecting.
 */
public final class y0_2 extends MeasurementApi {
    public final T_2 D;
    public ConsentSettings consent = ConsentSettings.NEUTRAL;
    public volatile boolean collecting;

    public y0_2(c0_2 owner) {
        super(owner);
        this.D = new T_2(owner);
        initialized = true;
    }

    /** Stores consent from source when that source may replace the stored one. */
    public void r1(ConsentSettings settings, int source, long time) {
        Q_2 prefs = ((c0_2) owner).x;
        if (prefs.n1(source)) {
            prefs.storeConsent(settings, source);
            consent = settings;
        }
    }

    public void s1(ConsentSettings settings) {
        consent = settings;
        if (!settings.isAllowed(StorageType.ANALYTICS_STORAGE)) w.set(null);
    }

    public void A1() {
        collecting = consent.isAllowed(StorageType.ANALYTICS_STORAGE);
    }

    public void v1(Boolean enabled, boolean persist) {
        c0_2 owner = (c0_2) this.owner;
        if (persist && owner.x.s != null) {
            if (enabled == null) {
                owner.x.s.edit().remove("measurement_enabled").apply();
            } else {
                owner.x.s.edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        collecting = owner.b() && consent.isAllowed(StorageType.ANALYTICS_STORAGE);
    }
}
