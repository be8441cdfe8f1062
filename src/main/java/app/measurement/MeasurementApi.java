package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/** The analytics front of the measurement engine (a part of it): appInstanceId holds the app-instance id once it is known. */
public abstract class MeasurementApi extends EngineComponent {
    /**
     * This is null until the id is known. applyConsent() sets it back to null when analytics
     * storage is denied.
     */
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();

    protected MeasurementApi(Object owner) {
        super(owner);
    }
}
