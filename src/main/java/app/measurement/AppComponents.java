package app.measurement;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement engine of one app (a copy of Play-services measurement's core): its context, its
 * settings, its stored state (prefs), its log, its worker, its session tracker, its utilities, how
 * the log prints names (logNames), its analytics front and its clock; localDatabase, serviceClient,
 * platform and appIds are built at start-up (TaskDispatcher kind 23). expectedComponents counts the
 * parts made, initializedComponents those initialized; started is set once started, createdAt is
 * when it was made.
 */
public abstract class AppComponents implements Engine {
    public final Context context;
    public final String origin;
    public final EngineConfig settings;
    public final MeasurementPrefs prefs;
    public final AppLogger logger = new AppLogger();
    public final TaskExecutor worker = new TaskExecutor();
    public final SessionTracker sessionTracker;
    public final EngineUtils utils;
    public final MeasurementFrontend frontend;
    public final LogNames logNames = new LogNames();
    public final app.media.Clock clock = app.media.Clock.DEFAULT;
    public LocalDatabase localDatabase;
    public ServiceClient serviceClient;
    public PlatformComponent platform;
    public AppIds appIds;
    public volatile boolean started;
    public int expectedComponents;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public final long createdAt;

    protected AppComponents(Context context, String origin) {
        // Prefers the application context so the engine does not keep a shorter-lived context
        // alive; it falls back to the given one only when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.origin = origin;
        this.createdAt = System.currentTimeMillis();
        // Each part is handed this engine before the constructor ends, so a part must not read a
        // field assigned after it (frontend is still null while sessionTracker is built).
        this.settings = new EngineConfig(this, this.context);
        this.prefs = new MeasurementPrefs(this);
        this.utils = new EngineUtils(this);
        this.sessionTracker = new SessionTracker(this);
        this.frontend = new MeasurementFrontend(this);
    }

    /** Starts the engine on its worker with params. */
    public void start(StartParams params) {
        // Start-up runs on the worker, not the caller's thread, so start returns before the parts
        // made there exist.
        worker.execute(new app.tasks.TaskDispatcher(23, this, params));
    }

    /** A part must exist before it is used. */
    public static void checkCreated(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    /** A part must exist, and be initialized when it is one that initializes, before it is used. */
    public static void checkInitialized(Object component) {
        checkCreated(component);
        // Only an EngineComponent carries the initialized flag; any other object passes once it is
        // non-null.
        if (component instanceof EngineComponent && !((EngineComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /** One more part is initialized. */
    public void componentInitialized() {
        // Atomic, so increments from several threads are not lost.
        initializedComponents.incrementAndGet();
    }

    /** Whether collection is on: the stored switch, else on. */
    public boolean isMeasurementEnabled() {
        Boolean stored = prefs.enabled();
        // Null means the switch was never stored, which counts as on.
        return stored == null || stored;
    }

    /** Whether uploads can happen: collection is on and the app may use the network. */
    public boolean canUpload() {
        // When collection is off, neither permission is checked; otherwise both must be granted.
        return isMeasurementEnabled() && context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each getter below throws IllegalStateException until start-up has assigned its part.
     */
    public AppIds getAppIds() {
        checkCreated(appIds);
        return appIds;
    }

    public LocalDatabase getLocalDatabase() {
        checkCreated(localDatabase);
        return localDatabase;
    }

    public ServiceClient getServiceClient() {
        checkCreated(serviceClient);
        return serviceClient;
    }

    @Override
    public void checkStarted() {
        // Reads the volatile flag, so a start set on the worker is seen from any thread.
        if (!started) throw new IllegalStateException("AppMeasurement is not initialized");
    }

    @Override
    public TaskExecutor getWorker() {
        return worker;
    }
}
