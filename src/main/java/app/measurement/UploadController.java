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
 * counts them and then starts the uploads. It keeps the apps it knows (getApp()), their user
 * properties (setUserProperty(), clearUserProperty()) and conditional user properties
 * (setConditionalProperty(), clearConditionalProperty()), and takes their events (logEvent()).
 * startedEventStore and startedUtils are set once the parts are started.
 */
public class UploadController {
    public final AppContext appContext;
    private final UploadPolicy uploadPolicy = new UploadPolicy();
    public final ConfigStore store;
    private final EventParamHelper paramHelper;
    private final Map<String, AppParcel> apps = new HashMap<>();
    private final Map<String, Map<String, ConditionalProperty>> conditional = new HashMap<>();
    private final Map<String, Map<String, UserAttributeParcel>> userProperties = new HashMap<>();
    public int componentCount;
    public int initializedCount;
    public ServiceHandler handler;
    public EventStore eventStore;
    public EventStore startedEventStore;
    public SessionStore sessionStore;
    public SessionState sessionState;
    public MeasurementUtils measurementUtils;
    public MeasurementUtils startedUtils;
    public PeriodicUploader uploader;
    public UploadHelper uploadHelper;
    public volatile boolean started;

    public UploadController(AppContext appContext) {
        this.appContext = appContext;
        this.store = new ConfigStore(this);
        this.paramHelper = new EventParamHelper(this);
    }

    public void start(Scheduler scheduler) {
        // The parts are built and started on the worker, so start() returns before they exist.
        getWorker().execute(new DispatchRunnable(this, scheduler));
    }

    public TaskExecutor getWorker() {
        return appContext.worker;
    }

    public UploadPolicy getUploadPolicy() {
        return uploadPolicy;
    }

    public AppLogger getLogger() {
        return appContext.logger;
    }

    public Clock getClock() {
        return appContext.clock;
    }

    /** A part must have been initialized before it is used. */
    public static void ensureStarted(InitializableComponent component) {
        // Null means the part was never built. Otherwise its own check throws if it is not
        // initialized.
        if (component == null) throw new IllegalStateException("Upload Component not created");
        component.checkInitialized();
    }

    /** A part must have been initialized, when it is one that initializes, before it is used. */
    public static void requireComponent(Object component) {
        if (component == null) throw new IllegalStateException("Upload Component not created");
        // Parts that do not extend InitializableComponent only have to exist.
        if (component instanceof InitializableComponent) ((InitializableComponent) component).checkInitialized();
    }

    public void startUploads() {
        // Set only now, so the started fields point only at parts that went through setup.
        startedEventStore = eventStore;
        startedUtils = measurementUtils;
        // The connectivity receiver is registered first. Then the first periodic upload is
        // scheduled after the interval.
        uploadHelper.register();
        uploader.schedule();
    }

    public EventParamHelper getParamHelper() {
        return paramHelper;
    }

    /** The service must be started before it takes calls. */
    public void checkStarted() {
        if (!started) throw new IllegalStateException("UploadController is not initialized");
    }

    public synchronized void register(AppParcel app) {
        // Registering the same package again replaces the earlier entry.
        apps.put(app.packageName, app);
    }

    public synchronized AppParcel getApp(String appId) {
        // Keyed by package name. Returns null for an unknown app.
        return apps.get(appId);
    }

    /** Keeps event of the app appId for upload. */
    public void logEvent(EventParcel event, String appId) {
        checkStarted();
        // Read once into a local, so the check and the add use the same store.
        EventStore events = eventStore;
        requireComponent(events);
        // Null params become an empty Bundle, so a stored event always has params.
        Bundle params = event.params == null ? new Bundle() : event.params.copy();
        events.add(new EventRecorder.Event(event.origin, event.name, params, event.time));
    }

    public synchronized void setConditionalProperty(ConditionalProperty property, AppParcel app) {
        // One entry per property name per app. Setting the same name again replaces it.
        conditional.computeIfAbsent(app.packageName, k -> new HashMap<>()).put(property.property.name, property);
    }

    public synchronized void clearConditionalProperty(ConditionalProperty property, AppParcel app) {
        Map<String, ConditionalProperty> properties = conditional.get(app.packageName);
        // An unknown app or name changes nothing.
        if (properties != null) properties.remove(property.property.name);
    }

    public synchronized Map<String, ConditionalProperty> conditionalProperties(String appId) {
        Map<String, ConditionalProperty> properties = conditional.get(appId);
        // Returns a new map each call, so callers may change it without touching the stored one.
        return properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public synchronized void setUserProperty(UserAttributeParcel property, AppParcel app) {
        // One entry per property name per app. Setting the same name again replaces it.
        userProperties.computeIfAbsent(app.packageName, k -> new HashMap<>()).put(property.name, property);
    }

    public synchronized void clearUserProperty(String name, AppParcel app) {
        Map<String, UserAttributeParcel> properties = userProperties.get(app.packageName);
        // An unknown app or name changes nothing.
        if (properties != null) properties.remove(name);
    }

    public synchronized Map<String, UserAttributeParcel> userProperties(String appId) {
        Map<String, UserAttributeParcel> properties = userProperties.get(appId);
        // Returns a new map each call, so callers may change it without touching the stored one.
        return properties == null ? new HashMap<>() : new HashMap<>(properties);
    }
}
