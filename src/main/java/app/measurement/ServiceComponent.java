package app.measurement;

import android.os.Looper;

import core.EnginePart;

/** A part of the engine that sets itself up once (initializeSelf) and checks the thread it is used on. */
public abstract class ServiceComponent extends EnginePart {
    private boolean initialized;

    public ServiceComponent(AppContext context) {
        super(context);
    }

    /** Sets the part up; true when it already counted itself as started. */
    public abstract boolean initializeSelf();

    public final void initialize() {
        if (initialized) throw new IllegalStateException("Can't initialize twice");
        // The result of initializeSelf is ignored. If it throws, initialized stays false and
        // initialize may be called again.
        initializeSelf();
        initialized = true;
    }

    public final void ensureInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public final void checkMainThread() {
        // Compares loopers, so a thread with no looper fails too.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on the main thread");
    }
}
