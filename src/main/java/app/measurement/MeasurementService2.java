package app.measurement;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.dispatch.DispatchRunnable;
import app.media.Clock;
import app.scheduling.Scheduler;

/**
 * The measurement service's side of the engine (a copy of Play-services measurement's service
 * controller): start() builds and starts its parts on the worker (DispatchRunnable kind 20), which
 * counts them and then starts the uploads. It keeps the apps it knows (t), their user properties
 * (set with n(), cleared with j()) and conditional user properties (set with l(), cleared with
 * i()), and takes their events (e()). Its copies name the store q, the event store s (or
 * serviceContext) and the utilities w; s, serviceContext and w are set once the parts are started.
 */
public class MeasurementService2 {
    public final AppContext appContext;
    private final PlaybackController controller = new PlaybackController();
    public final ConfigStore store;
    public final ConfigStore q;
    private final EventParamHelper paramHelper;
    private final Map<String, AppCallback> apps = new HashMap<>();
    private final Map<String, Map<String, ConditionalProperty>> conditional = new HashMap<>();
    private final Map<String, Map<String, PendingAction>> userProperties = new HashMap<>();
    public int componentCount;
    public int initializedCount;
    public ServiceHandler handler;
    public ServiceContext context;
    public ServiceContext s;
    public ServiceContext serviceContext;
    public SessionStore sessionStore;
    public SessionState sessionState;
    public MeasurementUtils measurementUtils;
    public MeasurementUtils w;
    public PeriodicUploader uploader;
    public UploadHelper uploadHelper;
    public volatile boolean started;

    public MeasurementService2(AppContext appContext) {
        this.appContext = appContext;
        this.store = new ConfigStore(this);
        this.q = store;
        this.paramHelper = new EventParamHelper(this);
    }

    public void start(Scheduler scheduler) {
        getWorker().execute(new DispatchRunnable(this, scheduler));
    }

    public TaskExecutor getWorker() {
        return appContext.worker;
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

    /** A part must have been initialized, when it is one that initializes, before it is used. */
    public static void D(Object component) {
        if (component == null) throw new IllegalStateException("Upload Component not created");
        if (component instanceof InitializableComponent) ((InitializableComponent) component).checkInitialized();
    }

    public static void requireComponent(Object component) {
        D(component);
    }

    public void startUploads() {
        s = context;
        serviceContext = context;
        w = measurementUtils;
        uploadHelper.register();
        uploader.schedule();
    }

    /** The clock, under the name its copies use. */
    public Clock x() {
        return getClock();
    }

    /** The log, under the name its copies use. */
    public AppLogger m0() {
        return getLogger();
    }

    public EventParamHelper M() {
        return paramHelper;
    }

    /** The service must be started before it takes calls. */
    public void a() {
        if (!started) throw new IllegalStateException("UploadController is not initialized");
    }

    public synchronized void register(AppCallback app) {
        apps.put(app.q, app);
    }

    public synchronized AppCallback t(String appId) {
        return apps.get(appId);
    }

    /** Keeps event of the app appId for upload. */
    public void e(EventParcel event, String appId) {
        a();
        ServiceContext events = context;
        D(events);
        Bundle params = event.r == null ? new Bundle() : event.r.b();
        events.add(new EventRecorder.Event(event.s, event.q, params, event.t));
    }

    public synchronized void l(ConditionalProperty property, AppCallback app) {
        conditional.computeIfAbsent(app.q, k -> new HashMap<>()).put(property.property.r, property);
    }

    public synchronized void i(ConditionalProperty property, AppCallback app) {
        Map<String, ConditionalProperty> properties = conditional.get(app.q);
        if (properties != null) properties.remove(property.property.r);
    }

    public synchronized Map<String, ConditionalProperty> conditionalProperties(String appId) {
        Map<String, ConditionalProperty> properties = conditional.get(appId);
        return properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public synchronized void n(PendingAction property, AppCallback app) {
        userProperties.computeIfAbsent(app.q, k -> new HashMap<>()).put(property.r, property);
    }

    public synchronized void j(String name, AppCallback app) {
        Map<String, PendingAction> properties = userProperties.get(app.q);
        if (properties != null) properties.remove(name);
    }

    public synchronized Map<String, PendingAction> userProperties(String appId) {
        Map<String, PendingAction> properties = userProperties.get(appId);
        return properties == null ? new HashMap<>() : new HashMap<>(properties);
    }
}
