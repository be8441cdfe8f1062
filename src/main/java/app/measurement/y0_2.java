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

    public y0_2(AppComponents owner) {
        super(owner);
        this.D = new T_2(owner);
        initialized = true;
    }

    /** Stores consent from source when that source may replace the stored one. */
    public void r1(ConsentSettings settings, int source, long time) {
        Q_2 prefs = ((AppComponents) owner).prefs;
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
        AppComponents owner = (AppComponents) this.owner;
        if (persist && owner.prefs.s != null) {
            if (enabled == null) {
                owner.prefs.s.edit().remove("measurement_enabled").apply();
            } else {
                owner.prefs.s.edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        collecting = owner.isMeasurementEnabled() && consent.isAllowed(StorageType.ANALYTICS_STORAGE);
    }
}
