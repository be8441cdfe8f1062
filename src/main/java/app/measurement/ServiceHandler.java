package app.measurement;

import android.os.Bundle;

/** Takes the events the app side sends to the service and stores them for the next upload. */
public final class ServiceHandler {
    public final UploadController service;

    public ServiceHandler(UploadController service) {
        this.service = service;
    }

    public void logEvent(String origin, String name, Bundle params, long time) {
        // The event is added to the store only on the worker. params is stored as passed.
        service.getWorker().execute(() -> service.eventStore.add(new EventRecorder.Event(origin, name, params, time)));
    }
}
