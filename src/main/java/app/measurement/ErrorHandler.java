package app.measurement;

import android.os.Bundle;

/** Reports the engine's own errors as "_err" events of an app, logged on the worker (AnalyticsTask's default kind). */
public final class ErrorHandler {
    public static final int KIND = 10;
    public final UploadController controller;

    public ErrorHandler(UploadController service) {
        this.controller = service;
    }

    public void report(String appId, Bundle params) {
        // Runs on the controller's worker, so report returns before the event is logged.
        controller.getWorker().execute(new AnalyticsTask(this, appId, params, KIND));
    }
}
