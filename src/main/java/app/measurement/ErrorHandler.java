package app.measurement;

import android.os.Bundle;

/** Reports the engine's own errors as "_err" events of an app, logged on the worker (AnalyticsTask's default kind). */
public final class ErrorHandler {
    public static final int KIND = 10;
    public final MeasurementService2 q;

    public ErrorHandler(MeasurementService2 service) {
        this.q = service;
    }

    public void report(String appId, Bundle params) {
        q.getWorker().execute(new AnalyticsTask(this, appId, params, KIND));
    }
}
