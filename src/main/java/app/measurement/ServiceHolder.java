package app.measurement;

/** The measurement service's binder side: a is its engine; f() hands an event of an app to it. */
public class ServiceHolder<M extends MeasurementService2> {
    public final M a;

    public ServiceHolder(M engine) {
        this.a = engine;
    }

    /** Logs event for app on the engine, which must be started. */
    public void f(EventParcel event, k1_2 app) {
        a.a();
        a.e(event, app.q);
    }
}
