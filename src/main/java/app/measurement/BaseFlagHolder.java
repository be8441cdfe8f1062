package app.measurement;

/** A part of the measurement engine (EngineComponent) that tells whether it is active. */
public abstract class BaseFlagHolder extends EngineComponent {
    public BaseFlagHolder(AppComponents appComponents) {
        super(appComponents);
    }

    /**
     * Subclasses give the answer; this base stores no flag of its own.
     */
    public abstract boolean isActive();
}
