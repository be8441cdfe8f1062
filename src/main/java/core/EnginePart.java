package core;

import app.measurement.AppContext;

/** Base of the measurement engine's parts: each knows the engine (its app context). */
public abstract class UploadRequest {
    public final AppContext context;

    public UploadRequest(AppContext context) {
        this.context = context;
    }
}
