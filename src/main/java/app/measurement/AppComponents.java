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
public abstract class AppComponents implements k0_2 {
    public final Context context;
    public final String origin;
    public final EngineConfig settings;
    public final Q_2 prefs;
    public final AppLogger logger = new AppLogger();
    public final TaskExecutor worker = new TaskExecutor();
    public final X0_2 sessionTracker;
    public final i1_2 utils;
    public final y0_2 frontend;
    public final LogNames logNames = new LogNames();
    public final app.media.Clock clock = app.media.Clock.DEFAULT;
    public E_2 localDatabase;
    public O0_2 serviceClient;
    public PlatformComponent platform;
    public D appIds;
    public volatile boolean started;
    public int expectedComponents;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public final long createdAt;

    protected AppComponents(Context context, String origin) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.origin = origin;
        this.createdAt = System.currentTimeMillis();
        this.settings = new EngineConfig(this, this.context);
        this.prefs = new Q_2(this);
        this.utils = new i1_2(this);
        this.sessionTracker = new X0_2(this);
        this.frontend = new y0_2(this);
    }

    /** Starts the engine on its worker with params. */
    public void start(o0_2 params) {
        worker.execute(new app.tasks.TaskDispatcher(23, this, params));
    }

    /** A part must exist before it is used. */
    public static void checkCreated(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    /** A part must exist, and be initialized when it is one that initializes, before it is used. */
    public static void checkInitialized(Object component) {
        checkCreated(component);
        if (component instanceof EngineComponent && !((EngineComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /** One more part is initialized. */
    public void componentInitialized() {
        initializedComponents.incrementAndGet();
    }

    /** Whether collection is on: the stored switch, else on. */
    public boolean isMeasurementEnabled() {
        Boolean stored = prefs.enabled();
        return stored == null || stored;
    }

    /** Whether uploads can happen: collection is on and the app may use the network. */
    public boolean canUpload() {
        return isMeasurementEnabled() && context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public D getAppIds() {
        checkCreated(appIds);
        return appIds;
    }

    public E_2 getLocalDatabase() {
        checkCreated(localDatabase);
        return localDatabase;
    }

    public O0_2 getServiceClient() {
        checkCreated(serviceClient);
        return serviceClient;
    }

    @Override
    public void checkStarted() {
        if (!started) throw new IllegalStateException("AppMeasurement is not initialized");
    }

    @Override
    public TaskExecutor getWorker() {
        return worker;
    }
}
