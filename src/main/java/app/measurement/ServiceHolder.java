package app.measurement;

/** The measurement service's binder side: controller is its engine; logEvent() hands an event of an app to it. */
public class ServiceHolder {
    public final UploadController controller;

    public ServiceHolder(UploadController engine) {
        this.controller = engine;
    }

    /** Logs event for app on the engine, which must be started. */
    public void logEvent(EventParcel event, AppParcel app) {
        // Throws before the engine is started. The event is filed under the app's package name.
        controller.checkStarted();
        controller.logEvent(event, app.packageName);
    }
}
