package app.measurement;

/**
 * The service side of the measurement engine (MeasurementService2) under the name its binder
 * (i0_2) uses: the apps it knows (t) and their conditional user properties, set with l() and
 * cleared with i(). a() checks it is started.
 */
public final class e1_2 extends MeasurementService2 {
    public e1_2(AppContext appContext) {
        super(appContext);
    }
}
