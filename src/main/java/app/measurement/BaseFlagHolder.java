package app.measurement;

/** A part of the measurement engine (I3.b) that tells whether it is active. */
public abstract class BaseFlagHolder extends I3.b {
    public BaseFlagHolder(AppComponents appComponents) {
        super(appComponents);
    }

    public abstract boolean isActive();
}
