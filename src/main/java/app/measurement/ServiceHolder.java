package app.measurement;

/** The measurement service's binder side: a is its engine; f() hands an event of an app to it. */
public class ServiceHolder {
    public final MeasurementService2 a;

    public ServiceHolder(MeasurementService2 engine) {
        this.a = engine;
    }

    /** Logs event for app on the engine, which must be started. */
    public void f(EventParcel event, AppCallback app) {
        a.a();
        a.e(event, app.q);
    }
}
