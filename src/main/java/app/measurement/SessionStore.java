package app.measurement;

import android.content.Context;

import app.time.TimeRecord;

/** The service's stored times: startTime, when the service first started on this install. */
public final class SessionStore extends InitializableComponent {
    public TimeRecord startTime;

    public SessionStore(UploadController service) {
        super(service);
    }

    @Override
    public final void onInitialize() {
        // Kept in the private "measurement.store" preferences, so the time survives restarts.
        startTime = new TimeRecord(service.appContext.app.getSharedPreferences("measurement.store", Context.MODE_PRIVATE), "start_time");
    }
}
