package app.measurement;


/**
 * The analytics front of the measurement engine: appInstanceId the app-instance id, referrerClient the install
 * referrer client; setConsent() and applyConsent() set and apply consent, setMeasurementEnabled()
 * turns collection on or off, startCollecting() starts collecting.
 */
public final class MeasurementFrontend extends MeasurementApi {
    public final InstallReferrerClient referrerClient;
    public ConsentSettings consent = ConsentSettings.NEUTRAL;
    public volatile boolean collecting;

    public MeasurementFrontend(AppComponents owner) {
        super(owner);
        this.referrerClient = new InstallReferrerClient(owner);
        // The frontend is ready as soon as it is built and needs no separate initialization step.
        initialized = true;
    }

    /** Stores consent from source when that source may replace the stored one. */
    public void setConsent(ConsentSettings settings, int source, long time) {
        MeasurementPrefs prefs = ((AppComponents) owner).prefs;
        // A refused source leaves both the stored consent and the consent in memory unchanged.
        if (prefs.canSetConsent(source)) {
            prefs.storeConsent(settings, source);
            consent = settings;
        }
    }

    public void applyConsent(ConsentSettings settings) {
        consent = settings;
        // Denying analytics storage forgets the id. Granting it later does not bring the id back.
        if (!settings.isAllowed(StorageType.ANALYTICS_STORAGE)) appInstanceId.set(null);
    }

    public void startCollecting() {
        // Only analytics consent decides here. setMeasurementEnabled() also checks whether
        // measurement is enabled.
        collecting = consent.isAllowed(StorageType.ANALYTICS_STORAGE);
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        AppComponents owner = (AppComponents) this.owner;
        // Without persist, or before the preferences are loaded, nothing is stored, but collecting
        // is still recomputed.
        if (persist && owner.prefs.preferences != null) {
            // A null value removes the stored choice, so MeasurementPrefs.enabled() reports null
            // again.
            if (enabled == null) {
                owner.prefs.preferences.edit().remove("measurement_enabled").apply();
            } else {
                owner.prefs.preferences.edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        // Collection needs both measurement enabled and analytics storage allowed.
        collecting = owner.isMeasurementEnabled() && consent.isAllowed(StorageType.ANALYTICS_STORAGE);
    }
}
