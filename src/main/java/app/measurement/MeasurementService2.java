package app.measurement;

import app.dispatch.DispatchRunnable;
import app.media.Clock;
import app.scheduling.Scheduler;

/**
 * The measurement service's side of the engine (a copy of Play-services measurement's service
 * controller): start() builds and starts its parts on the worker (DispatchRunnable kind 20), which
 * counts them and then starts the uploads.
 */
public final class MeasurementService2 {
    public final AppContext appContext;
    private final PlaybackController controller = new PlaybackController();
    public final ConfigStore store = new ConfigStore();
    public int componentCount;
    public int initializedCount;
    public ServiceHandler handler;
    public ServiceContext context;
    public SessionStore sessionStore;
    public SessionState sessionState;
    public MeasurementUtils measurementUtils;
    public PeriodicUploader uploader;
    public UploadHelper uploadHelper;
    public volatile boolean started;

    public MeasurementService2(AppContext appContext) {
        this.appContext = appContext;
    }

    public void start(Scheduler scheduler) {
        getWorker().execute(new DispatchRunnable(this, scheduler));
    }

    public TaskExecutor getWorker() {
        return appContext.executor;
    }

    public PlaybackController getController() {
        return controller;
    }

    public AppLogger getLogger() {
        return appContext.logger;
    }

    public Clock getClock() {
        return appContext.clock;
    }

    /** A part must have been initialized before it is used. */
    public static void ensureStarted(InitializableComponent component) {
        if (component == null) throw new IllegalStateException("Upload Component not created");
        component.checkInitialized();
    }

    public void startUploads() {
        uploadHelper.register();
        uploader.schedule();
    }

    /** The clock, under the name its copies use. */
    public Clock x() {
        return getClock();
    }
}
