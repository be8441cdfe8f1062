package app.measurement;

import android.content.Context;

/**
 * The measurement engine of one app (a copy of Play-services measurement's core): its worker,
 * clock, switches, stored state, log, current screen and event sink, made once per process. It is
 * the engine its copies call AppComponents.
 */
public final class AppContext extends AppComponents implements ContextProvider {
    /**
     * Guarded by the class lock taken in getInstance.
     */
    private static AppContext instance;

    public final Context app;
    public final MeasurementConfig config = new MeasurementConfig();
    public final ClientInfo clientInfo = new ClientInfo();
    public final EventRecorder events = new EventRecorder(this);
    public final Connectivity connectivity;
    private final ExposureTracker exposureTracker = new ExposureTracker();
    public boolean enabled = true;

    private AppContext(Context context) {
        super(context, "app");
        this.app = context.getApplicationContext();
        this.connectivity = new Connectivity(app);
        // Gives the worker this engine, so the tasks it runs can reach it.
        worker.context = this;
    }

    public static synchronized AppContext getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance and ignore
        // their context.
        if (instance == null) instance = new AppContext(context);
        return instance;
    }

    public ExposureTracker getExposureTracker() {
        return exposureTracker;
    }

    public boolean canLogEngagement() {
        return enabled;
    }

    /** The data-collection default the app set, or null when it set none. */
    public Boolean defaultDataCollection;

    /** Collection runs while the engine is on and the app's default does not turn it off. */
    public boolean isDataCollectionEnabled() {
        // A null default counts as on; enabled false turns collection off whatever the default
        // says.
        return enabled && (defaultDataCollection == null || defaultDataCollection);
    }

    /** Each part must exist before it is used. */
    public static void verify(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    /**
     * verifyConfig and verifyModule check only that the part exists, the same as verify.
     */
    public static void verifyConfig(Object component) {
        verify(component);
    }

    public static void verifyModule(Object component) {
        verify(component);
    }
}
