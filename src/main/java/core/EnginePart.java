package core;

import app.measurement.AppContext;

/** Base of the measurement engine's parts: each knows the engine (its app context). */
public abstract class EnginePart {
    public final AppContext context;

    public EnginePart(AppContext context) {
        // Set once here and shared by the part for its whole life.
        this.context = context;
    }
}
